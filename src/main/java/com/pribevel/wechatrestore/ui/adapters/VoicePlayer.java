/*
 * Plays one voice file at a time with MediaPlayer and runs a SpeakAnimator on the given icon while
 * it plays. Each play first stops and releases any current player. Both completion and stop leave
 * the animator stopped.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.viewholder.message.SpeakMessageHolder;

import java.io.File;

public class VoicePlayer {

  private MediaPlayer player = null;

  SpeakAnimator animator = new SpeakAnimator();
  SpeakMessageHolder speakHolder;

  public SpeakMessageHolder getSpeakHolder() {
    return speakHolder;
  }

  public VoicePlayer setSpeakHolder(SpeakMessageHolder speakHolder) {
    this.speakHolder = speakHolder;
    return this;
  }

  public void play(Context context, String path, ImageView target) {
    this.stop();
    player = MediaPlayer.create(context, Uri.fromFile(new File(path)));
    // create gives null for a missing file or one the device cannot decode.
    if (player == null) {
      return;
    }
    player.start();
    // On completion the player is released and cleared, so a later stop() skips it.
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.release();
        player = null;
        animator.stop();
      }
    });

    // Stopping before starting resets the frame index and moves the animation onto the new target.
    animator.stop();
    animator.start(target);
  }

  public void stop() {
    if (player != null) {
      try {
        // Calls stop only while playing or looping, then always releases. Any exception is
        // printed, not rethrown, and the animator is stopped afterward either way.
        if (player.isPlaying() || player.isLooping()) {
          player.stop();
        }
        player.release();
        player = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    animator.stop();
  }
}
