/*
 * Animates a voice icon by cycling an ImageView through three drawables every 400 ms on the main
 * thread, and sets the v9 drawable back when stopped. Only one target is animated at a time: start
 * moves the animation to the new view and resets the old one.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SpeakAnimator {

  private final int[] frames = new int[]{
      R.drawable.v_,
      R.drawable.va,
      R.drawable.vb
  };

  private int frameIndex;

  private AtomicReference<ImageView> imageRef = new AtomicReference<>();
  private AtomicBoolean stopped = new AtomicBoolean(false);

  private Handler handler = new Handler(Looper.getMainLooper());

  Runnable frameTicker = new Runnable() {
    private int[] frames = new int[]{
        R.drawable.v_,
        R.drawable.va,
        R.drawable.vb
    };

    @Override
    public void run() {
      ImageView img = imageRef.get();
      boolean stop = stopped.get();
      if(img != null) {

        if (stop){
          img.setImageResource(R.drawable.v9);
        }else {
          // frameIndex counts ticks since start. Taken modulo 3 it picks frames 0, 1, 2, 0 and so
          // on, so index 4 shows va.
          img.setImageResource(frames[frameIndex % frames.length]);
        }
      }

      ++frameIndex;

      // The tick reschedules itself only while not stopped, so a tick that runs after stop ends
      // the loop.
      if(!stopped.get())
        handler.postDelayed(this, 400);
    }
  };

  public void start(ImageView target){
    stopped.set(false);
    frameIndex = 0;

    ImageView old = imageRef.get();
    if(old != null){
      // reset the previously animated view to its idle icon
      handler.post(() -> old.setImageResource(R.drawable.v9));
    }

    imageRef.set(target);
    handler.post(frameTicker);
  }

  public void stop(){
    stopped.set(true);
    frameIndex = 0;

    // A pending tick is removed before the reset is posted, and stopped is already true, so no
    // later frame overwrites the v9 image.
    handler.removeCallbacks(frameTicker);

    ImageView img = imageRef.get();

    if(img != null){
      handler.post(() ->{
        img.setImageResource(R.drawable.v9);
      });
    }
  }

}
