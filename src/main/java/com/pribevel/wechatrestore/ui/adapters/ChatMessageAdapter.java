/*
 * Turns a list of restored chat records into RecyclerView rows. setMessages places timestamp
 * separator items between the records. getItemViewType picks a layout code from the class of the
 * parsed content and from whether the sender equals selfName; onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills that holder from the same content. Voice
 * and video rows check the vip flag set through setVip, which also passes that flag to the
 * formatter used for text. All voice rows share one VoicePlayer, which records the holder that is
 * playing so that recycling or detaching that holder stops playback, and video players are
 * released on those same events.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import com.pribevel.silk.JNI;
import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.parser.model.AttachmentMessage;
import com.pribevel.wechatrestore.core.parser.model.LinkMessage;
import com.pribevel.wechatrestore.core.parser.model.AppMessage;
import com.pribevel.wechatrestore.core.parser.model.LocationMessage;
import com.pribevel.wechatrestore.core.parser.model.ImageMessage;
import com.pribevel.wechatrestore.core.parser.model.CardMessage;
import com.pribevel.wechatrestore.core.parser.model.MusicMessage;
import com.pribevel.wechatrestore.core.parser.model.TextMessage;
import com.pribevel.wechatrestore.core.parser.model.EmojiMessage;
import com.pribevel.wechatrestore.core.parser.model.ReplyMessage;
import com.pribevel.wechatrestore.core.parser.model.SystemMessage;
import com.pribevel.wechatrestore.core.parser.model.VoiceMessage;
import com.pribevel.wechatrestore.core.parser.model.ContactMessage;
import com.pribevel.wechatrestore.core.parser.model.VideoMessage;
import com.pribevel.wechatrestore.core.parser.model.QuoteMessage;
import com.pribevel.wechatrestore.core.parser.model.GroupNoticeMessage;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.data.Masker;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.model.PublicTimeItem;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.imageloader.ImageLoader;
import com.pribevel.wechatrestore.ui.viewholder.message.CustomEmojiMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.EmojiMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.FileMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.ImageMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.LinkMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.LocationMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.LocationSharingHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.MessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.MiniProgramShareMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.NameCardHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.PublicMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.QunliaoRecordMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.RedEnvelopMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.SpeakMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.TextMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.VideoMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.YuyinTipHolder;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.DensityUtils;
import com.pribevel.wechatrestore.utils.FileUtils;
import com.pribevel.wechatrestore.utils.ToastUtils;
import com.pribevel.wechatrestore.utils.VideoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Positions in this adapter index the items list, not the raw message list, so each position is
 * either a chat record or a time separator.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes must stay distinct, because RecyclerView pools and reuses holders by this
     * number. Up to this block, each received code is paired with a sent code one higher, for
     * example 1000 and 1001.
     */
    private static final int OTHER_TEXT = 1000;
    private static final int ME_TEXT = 1001;
    private static final int OTHER_IMAGE = 2000;
    private static final int ME_IMAGE = 2001;
    private static final int OTHER_SPEAK = 3000;
    private static final int ME_SPEAK = 3001;
    private static final int OTHER_EMOJI = 4000;
    private static final int ME_EMOJI = 4001;
    private static final int OTHER_VIDEO = 5000;
    private static final int ME_VIDEO = 5001;
    private static final int OTHER_LINK = 6000;
    private static final int ME_LINK = 6001;
    private static final int OTHER_FILE = 7000;
    private static final int ME_FILE = 7001;
    private static final int OTHER_LOCATION = 8000;
    private static final int ME_LOCATION = 8001;
    private static final int OTHER_NAMECARD = 9000;
    private static final int ME_NAMECARD = 9001;
    private static final int OTHER_REDENVELOP = 10000;
    private static final int ME_REDENVELOP = 10001;
    private static final int OTHER_QUNLIAO_RECORD = 11000;
    private static final int ME_QUNLIAO_RECORD = 11001;
    /**
     * From here the pairs change order: the sent variant takes the lower code, for example 11002
     * for sent and 11003 for received.
     */
    private static final int ME_LOCATION_SHARING = 11002;
    private static final int OTHER_LOCATION_SHARING = 11003;
    private static final int ME_CUSTOM_EMOJI = 11004;
    private static final int OTHER_CUSTOM_EMOJI = 11005;
    private static final int ME_MINIPROGRAMSHARE = 11006;
    private static final int OTHER_MINIPROGRAMSHARE = 11007;
    /**
     * These codes have no sent or received variant, so getItemViewType returns them for any
     * sender.
     */
    private static final int PUBLIC_TEXT = 900000;
    private static final int YUYIN_TIP = 900001;
    /**
     * The code used for separator rows is the only one that does not come from a message. Both it
     * and an unmatched item's type 0 inflate the same public layout.
     */
    private static final int PUBLIC_TIME = 1000000;

    /**
     * Only setMessages assigns this list, and binding never reads it; rows come from items.
     */
    private List<RMessage> messages = new ArrayList<>();
    /**
     * Mixed list of RMessage records and PublicTimeItem separators in display order. Its size is
     * the item count, and getItemViewType and onBindViewHolder both read it by position.
     */
    private List<Object> items = new ArrayList<>();

    private Context context;
    /**
     * Every text row's content passes through this object before it is shown. setVip switches its
     * bypass flag together with vip.
     */
    private Masker formatter;
    /**
     * Compared by equals with each message's sender to choose the sent layout instead of the
     * received one.
     */
    private String selfName;
    /**
     * Shared by every voice row. onViewRecycled and onViewDetachedFromWindow ask it which holder
     * is playing.
     */
    private VoicePlayer player;
    /**
     * Formats separator labels, for example "2020-03-05 14:07", using the device's default time
     * zone. Only setMessages uses it.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Voice playback reads this value at click time, so it takes effect at once. Video overlays
     * read it at bind time, so rows that are already bound change only after they are bound again.
     */
    private boolean vip;

    private List<VideoMessageHolder> videoHolders = new ArrayList<>();

    /**
     * Only stores its arguments. player is dereferenced later in click handlers and recycle
     * callbacks without a check, so it must be non-null.
     */
    public ChatMessageAdapter(Context context, String selfName, VoicePlayer player, Masker formatter) {
        this.formatter = formatter;
        this.context = context;
        this.selfName = selfName;
        this.player = player;
    }

    /**
     * Maps each view type code to a layout and a holder class. Views are inflated with
     * attachToRoot set to false because RecyclerView attaches them itself. Sent and received
     * variants of a kind share one holder class and differ only in layout. Separator and public
     * text rows also share one layout and holder.
     */
    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case OTHER_TEXT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_text_other,
                        viewGroup, false);
                holder = new TextMessageHolder(view);
                break;
            // Both location sharing variants bind through LocationSharingHolder. Only the inflated
            // layout tells them apart.
            case ME_LOCATION_SHARING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_location_sharing_me,
                        viewGroup, false);
                holder = new LocationSharingHolder(view);
                break;
            case OTHER_LOCATION_SHARING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_location_sharing_other,
                        viewGroup, false);
                holder = new LocationSharingHolder(view);
                break;
            // Separator rows reuse the public message layout and holder that PUBLIC_TEXT and the
            // default case also use. The cast in onBindViewHolder depends on this.
            case PUBLIC_TIME:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_public,
                        viewGroup, false);
                holder = new PublicMessageHolder(view);
                break;
            case PUBLIC_TEXT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_public,
                        viewGroup, false);
                holder = new PublicMessageHolder(view);
                break;
            case YUYIN_TIP:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_yuyin_tip,
                        viewGroup, false);
                holder = new YuyinTipHolder(view);
                break;
            case ME_TEXT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_text_me,
                        viewGroup, false);
                holder = new TextMessageHolder(view);
                break;
            case OTHER_IMAGE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_image_other,
                        viewGroup, false);
                holder = new ImageMessageHolder(view);
                break;
            case OTHER_CUSTOM_EMOJI:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_custom_emoji_other,
                        viewGroup, false);
                holder = new CustomEmojiMessageHolder(view);
                break;
            case ME_CUSTOM_EMOJI:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_custom_emoji_me,
                        viewGroup, false);
                holder = new CustomEmojiMessageHolder(view);
                break;
            case ME_IMAGE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_image_me,
                        viewGroup, false);
                holder = new ImageMessageHolder(view);
                break;
            case OTHER_SPEAK:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_speak_other,
                        viewGroup, false);
                holder = new SpeakMessageHolder(view);
                break;
            case ME_SPEAK:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_speak_me,
                        viewGroup, false);
                holder = new SpeakMessageHolder(view);
                break;
            case OTHER_EMOJI:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_emoji_other,
                        viewGroup, false);
                holder = new EmojiMessageHolder(view);
                break;
            case ME_EMOJI:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_emoji_me,
                        viewGroup, false);
                holder = new EmojiMessageHolder(view);
                break;
            case OTHER_VIDEO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_video_other,
                        viewGroup, false);
                holder = new VideoMessageHolder(view);
                break;
            case ME_VIDEO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_video_me,
                        viewGroup, false);
                holder = new VideoMessageHolder(view);
                break;
            case OTHER_LINK:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_link_other,
                        viewGroup, false);
                holder = new LinkMessageHolder(view);
                break;
            case ME_LINK:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_link_me,
                        viewGroup, false);
                holder = new LinkMessageHolder(view);
                break;
            case OTHER_FILE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_file_other,
                        viewGroup, false);
                holder = new FileMessageHolder(view);
                break;
            case OTHER_MINIPROGRAMSHARE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_miniprogramshare_other,
                        viewGroup, false);
                holder = new MiniProgramShareMessageHolder(view);
                break;
            case ME_MINIPROGRAMSHARE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_miniprogramshare_me,
                        viewGroup, false);
                holder = new MiniProgramShareMessageHolder(view);
                break;
            case ME_FILE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_file_me,
                        viewGroup, false);
                holder = new FileMessageHolder(view);
                break;
            case OTHER_LOCATION:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_location_other,
                        viewGroup, false);
                holder = new LocationMessageHolder(view);
                break;
            case ME_LOCATION:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_location_me,
                        viewGroup, false);
                holder = new LocationMessageHolder(view);
                break;
            case OTHER_NAMECARD:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_namecard_other,
                        viewGroup, false);
                holder = new NameCardHolder(view);
                break;
            case ME_NAMECARD:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_namecard_me,
                        viewGroup, false);
                holder = new NameCardHolder(view);
                break;
            case OTHER_REDENVELOP:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_redenvelop_other,
                        viewGroup, false);
                holder = new RedEnvelopMessageHolder(view);
                break;
            case ME_REDENVELOP:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_redenvelop_me,
                        viewGroup, false);
                holder = new RedEnvelopMessageHolder(view);
                break;
            case OTHER_QUNLIAO_RECORD:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_qunliao_record_other,
                        viewGroup, false);
                holder = new QunliaoRecordMessageHolder(view);
                break;
            case ME_QUNLIAO_RECORD:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_qunliao_record_me,
                        viewGroup, false);
                holder = new QunliaoRecordMessageHolder(view);
                break;
            // Any code not listed here, including the 0 that getItemViewType returns for an
            // unknown item class, gets the public layout. This lets a row still be created for
            // such an item.
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_message_public,
                        viewGroup, false);
                holder = new PublicMessageHolder(view);
        }
        return holder;
    }

    /**
     * Recomputes the view type from the item and casts the holder to the class that
     * onCreateViewHolder built for that code. A new mapping therefore needs matching changes in
     * getItemViewType, onCreateViewHolder and here, or the cast fails. A holder is reused across
     * positions, so each case sets every view and listener it relies on.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Object item = items.get(i);
        int type = getItemViewType(i);
        // Separators are bound first, from their preformatted text. The record branch below never
        // handles them.
        if (type == PUBLIC_TIME) {
            PublicTimeItem timeItem = (PublicTimeItem) item;
            PublicMessageHolder publicMessageHolder = (PublicMessageHolder) viewHolder;
            publicMessageHolder.text.setText(timeItem.getText());
        } else if (item instanceof RMessage) {
            final RMessage message = (RMessage) item;
            ParsedResult messageContent = message.getMessageContent();
            switch (type) {
                case OTHER_TEXT:
                case ME_TEXT:
                    TextMessageHolder holder = (TextMessageHolder) viewHolder;
                    // Text rows receive both EmojiMessage content and content of any class that
                    // getItemViewType does not recognise. Only EmojiMessage shows its url; every
                    // other class shows the record's raw content.
                    if (messageContent instanceof EmojiMessage) {
                        EmojiMessage emojiMessage = (EmojiMessage) messageContent;
                        String content = formatter.maskSparse(emojiMessage.getUrl());
                        holder.message.setText(content);
                    } else {
                        String content = formatter.maskSparse(message.getContent());
                        holder.message.setText(content);
                    }

                    break;
                case OTHER_IMAGE:
                case ME_IMAGE:
                    ImageMessageHolder imageHolder = (ImageMessageHolder) viewHolder;
                    // Image rows carry VoiceMessage content. Length and duration are converted
                    // through dpToPx and then used as the target width and height of the loaded
                    // file.
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;

                    // A length of 100 becomes 100 dp in pixels for the width. The image is
                    // center-cropped to that box, and the gray placeholder shows until loading
                    // finishes.
                    File file = new File(voiceMessage.getFilePath());
                    int width = DensityUtils.dpToPx(context, voiceMessage.getLength());
                    int height = DensityUtils.dpToPx(context, voiceMessage.getDuration());
                    ImageLoader.with(context)
                            .load(file).centerCrop().placeholder(R.drawable.ic_image_gray)
                            .override(width, height).into(imageHolder.image);
                    // The click opens the image viewer keyed by the content's md5, not by the file
                    // path that was loaded here.
                    imageHolder.image.setOnClickListener(v -> {
                        ActivityLauncher.openImageView(context, voiceMessage.getMd5(), false);
                    });
                    break;
                case OTHER_SPEAK:
                case ME_SPEAK:
                    SpeakMessageHolder speakHolder = (SpeakMessageHolder) viewHolder;
                    MusicMessage music = (MusicMessage) messageContent;
                    // Numeric addition runs before string concatenation because evaluation goes
                    // left to right. Putting the quote string earlier would turn 2 + 1 into "21".
                    // With an integer duration the division truncates, so 2500 shows 3'' and 3000
                    // shows 4''. A voice message whose content held no duration shows 1''.
                    String dur = (music.getDuration() == null ? 0 : music.getDuration()) / 1000 + 1 + "''";
                    speakHolder.voiceLength.setText(dur);
                    // Replaces the listener left by any earlier binding of this holder, so a tap
                    // always plays the message bound last.
                    speakHolder.voiceContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Without vip, a tap opens the purchase screen and does no
                                // conversion or playback.
                                if (!vip) {
                                    ActivityLauncher.openVipPurchase(context);
                                    return;
                                }
                                // The converted file is named after the content's url inside the
                                // voice directory. If it already exists, the conversion is
                                // skipped, so each voice is converted once and later taps reuse
                                // the file.
                                String mp3Path = StorageDirs.getVoiceDir() + File.separator + music.getUrl() + ".mp3";
                                File file = new File(mp3Path);
                                if (!file.exists()) {
                                    // Conversion uses one fixed scratch file in the voice
                                    // directory. Any copy left by an earlier conversion is deleted
                                    // first.
                                    String pcmPath = StorageDirs.getVoiceDir() + File.separator + "aaa.pcm";
                                    File f = new File(pcmPath);
                                    f.delete();
                                    // Passes the content's name as the source, with the target mp3
                                    // path and the scratch path. If it throws, the catch below
                                    // shows the failure toast and nothing plays.
                                    JNI.convert(music.getName(), mp3Path, pcmPath);
                                }
                                // Registers the holder only after play returns. The recycle and
                                // detach callbacks then compare against it to decide whether to
                                // stop.
                                player.play(context, mp3Path, speakHolder.voiceIcon);
                                player.setSpeakHolder(speakHolder);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast("语音播放失败");
                            }

                        }
                    });

                    break;
                case OTHER_EMOJI:
                case ME_EMOJI:
                    EmojiMessageHolder emojiHolder = (EmojiMessageHolder) viewHolder;
                    // Size and duration are used as the pixel width and height of the loaded
                    // image, with no dp conversion, unlike image rows.
                    AttachmentMessage attach = (AttachmentMessage) messageContent;
                    int w = attach.getSize();
                    int h = attach.getDuration();
                    // Sources are tried in order: file name, then file path, then the md5 value
                    // opened as a File. The first non-empty one wins. For example, an empty file
                    // name and a non-empty file path load the file path.
                    if (!TextUtils.isEmpty(attach.getFileName())) {
                        ImageLoader.with(context).load(attach.getFileName())
                                .centerCrop().placeholder(R.drawable.ic_image_gray)
                                .override(w, h).into(emojiHolder.image);
                    } else if (!TextUtils.isEmpty(attach.getFilePath())) {
                        ImageLoader.with(context).load(attach.getFilePath())
                                .centerCrop().placeholder(R.drawable.ic_image_gray)
                                .override(w, h).into(emojiHolder.image);
                    } else if (!TextUtils.isEmpty(attach.getMd5())) {
                        ImageLoader.with(context).load(new File(attach.getMd5()))
                                .centerCrop().placeholder(R.drawable.ic_image_gray)
                                .override(w, h).into(emojiHolder.image);
                    } else {
                        ImageLoader.with(context).load(context.getResources().getDrawable(R.drawable.ic_image_gray))
                                .centerCrop().override(w, h).into(emojiHolder.image);
                    }
                    break;
                case OTHER_VIDEO:
                case ME_VIDEO:
                    VideoMessageHolder videoHolder = (VideoMessageHolder) viewHolder;
                    // The quoted content is the video source handed to the player in list-window
                    // mode with an empty title. The quoted sender is used as the thumbnail source
                    // below.
                    ReplyMessage videoMessage = (ReplyMessage) messageContent;
                    videoHolder.player.setUp(videoMessage.getQuotedContent(), JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                    // The overlay is hidden for vip users. Otherwise it stays visible and a tap
                    // shows the membership dialog instead of playing the video.
                    if (vip) {
                        videoHolder.shaderLayer.setVisibility(View.GONE);
                    } else {
                        videoHolder.shaderLayer.setVisibility(View.VISIBLE);
                        videoHolder.shaderLayer.setOnClickListener(v -> {
                            ActivityLauncher.showVipDialog(context, "温馨提示", "购买会员后才能查看视频。");
                        });
                    }
                    // Element 0 is used as the width and element 1 as the height for both
                    // thumbnails below.
                    int[] size = VideoUtils.getVideoSize(videoMessage.getQuotedContent());
                    // The same thumbnail is loaded into the player and into the overlay image, so
                    // non-vip users see the frame under the overlay.
                    ImageLoader.with(context).load(videoMessage.getQuotedSender())
                            .centerCrop().override(size[0], size[1])
                            .into(videoHolder.player.thumbImageView);
                    ImageLoader.with(context).load(videoMessage.getQuotedSender())
                            .centerCrop().override(size[0], size[1])
                            .into(videoHolder.shaderImage);
                    break;
                case OTHER_LINK:
                case ME_LINK:
                    LinkMessageHolder linkHolder = (LinkMessageHolder) viewHolder;
                    AppMessage appMessage = (AppMessage) messageContent;
                    linkHolder.title.setText(appMessage.getTitle());
                    linkHolder.desc.setText(appMessage.getDescription());
                    // A tap opens the in-app web view with the title as its heading and the
                    // content's url as the address.
                    linkHolder.itemView.setOnClickListener(v -> {
                        ActivityLauncher.openWebView(context, appMessage.getTitle(), appMessage.getUrl());
                    });
                    break;
                case OTHER_FILE:
                case ME_FILE:
                    FileMessageHolder fileHolder = (FileMessageHolder) viewHolder;
                    LinkMessage fileMessage = (LinkMessage) messageContent;
                    // The title fills the name line and the content text fills the size line.
                    fileHolder.name.setText(fileMessage.getTitle());
                    fileHolder.size.setText(fileMessage.getContent());
                    // The link url serves both for the icon, which FileUtils picks, and for the
                    // file opened on a tap.
                    fileHolder.icon.setImageResource(FileUtils.getFileIconRes(fileMessage.getLinkUrl()));
                    fileHolder.container.setOnClickListener(v -> {
                        ActivityLauncher.openFileView(context, fileMessage.getLinkUrl());
                    });
                    break;
                case OTHER_LOCATION:
                case ME_LOCATION:
                    LocationMessageHolder locationHolder = (LocationMessageHolder) viewHolder;
                    LocationMessage location = (LocationMessage) messageContent;
                    // The address is the heading and the label the detail line. The tap handler
                    // passes the address as the page title and the city as the value to open.
                    locationHolder.title.setText(location.getAddress());
                    locationHolder.desc.setText(location.getLabel());
                    locationHolder.itemView.setOnClickListener(v -> {
                        ActivityLauncher.openWebView(context, location.getAddress(), location.getCity());
                    });
                    break;
                case OTHER_NAMECARD:
                case ME_NAMECARD:
                    NameCardHolder nameCardHolder = (NameCardHolder) viewHolder;
                    // The url is shown as the card's name and the file path is loaded as its icon,
                    // with a placeholder until it loads.
                    ImageMessage image = (ImageMessage) messageContent;
                    nameCardHolder.name.setText(image.getUrl());
                    ImageLoader.with(context).load(image.getFilePath())
                            .centerCrop().placeholder(R.drawable.afo)
                            .into(nameCardHolder.icon);
                    // The md5 value decides the label and must not be null. A "gh_" prefix is
                    // tested first, so a value that starts with "gh_" and also ends with
                    // "@stranger" gets the first label.
                    if (image.getMd5().startsWith("gh_")) {
                        nameCardHolder.label.setText("公众号名片");
                    } else if (image.getMd5().endsWith("@stranger")) {
                        nameCardHolder.label.setText("个人名片");
                    } else {
                        nameCardHolder.label.setText("名片");
                    }
                    break;
                case OTHER_REDENVELOP:
                case ME_REDENVELOP:
                    RedEnvelopMessageHolder redEnvelopMessageHolder = (RedEnvelopMessageHolder) viewHolder;
                    CardMessage redEnvelopMessage = (CardMessage) messageContent;
                    // The texts depend on the record's isSend field equalling 1, while the layout
                    // side comes from comparing the sender with selfName. The two can disagree,
                    // giving a sent layout with received texts or the reverse.
                    if (message.getIsSend() == 1) {
                        redEnvelopMessageHolder.title.setText(redEnvelopMessage.getUsername());
                        redEnvelopMessageHolder.desc.setText(redEnvelopMessage.getAlias());
                    } else {
                        redEnvelopMessageHolder.title.setText(redEnvelopMessage.getProvince());
                        redEnvelopMessageHolder.desc.setText(redEnvelopMessage.getCity());
                    }
                    // The nickname field is the source of the icon image.
                    ImageLoader.with(context).load(redEnvelopMessage.getNickname())
                            .centerCrop().placeholder(R.drawable.ic_image_gray)
                            .into(redEnvelopMessageHolder.icon);
                    break;
                case OTHER_QUNLIAO_RECORD:
                case ME_QUNLIAO_RECORD:
                    QunliaoRecordMessageHolder qunliaoRecordMessageHolder = (QunliaoRecordMessageHolder) viewHolder;
                    QuoteMessage qunliaoRecordMessage = (QuoteMessage) messageContent;
                    // The quoted text fills the title and the quoted sender fills the description.
                    qunliaoRecordMessageHolder.title.setText(qunliaoRecordMessage.getQuotedText());
                    qunliaoRecordMessageHolder.desc.setText(qunliaoRecordMessage.getQuotedSender());
                    break;
                case OTHER_CUSTOM_EMOJI:
                case ME_CUSTOM_EMOJI:
                    // nothing is bound for custom emoji
                    break;
                case ME_LOCATION_SHARING:
                case OTHER_LOCATION_SHARING:
                    LocationSharingHolder locationSharingHolder = (LocationSharingHolder) viewHolder;
                    GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) messageContent;
                    // Only the notice text is bound. The layout decides how the row looks.
                    locationSharingHolder.message.setText(groupNoticeMessage.getText());
                    break;
                case OTHER_MINIPROGRAMSHARE:
                case ME_MINIPROGRAMSHARE:
                    MiniProgramShareMessageHolder miniProgramShareHolder = (MiniProgramShareMessageHolder) viewHolder;
                    VideoMessage miniProgramMessage = (VideoMessage) messageContent;
                    // In these rows the md5 value is the mini program's name, the file path is the
                    // title, and the file name is the icon source.
                    miniProgramShareHolder.userName.setText(miniProgramMessage.getMd5());
                    miniProgramShareHolder.title.setText(miniProgramMessage.getFilePath());
                    ImageLoader.with(context).load(miniProgramMessage.getFileName())
                            .centerCrop().into(miniProgramShareHolder.userIcon);
                    break;
                case PUBLIC_TEXT:
                    PublicMessageHolder publicTextHolder = (PublicMessageHolder) viewHolder;
                    TextMessage textMessage = (TextMessage) messageContent;
                    // Public text rows show the parsed content's own text, not the record's raw
                    // content.
                    publicTextHolder.text.setText(textMessage.getContent());
                    break;
                case YUYIN_TIP:
                    YuyinTipHolder yuyinTipHolder = (YuyinTipHolder) viewHolder;
                    SystemMessage yuyinTipMessage = (SystemMessage) messageContent;
                    // The system message's text is shown as a centered tip row, with no avatar
                    // handling unless the holder is a MessageHolder.
                    yuyinTipHolder.text.setText(yuyinTipMessage.getText());
                    break;
                default:
                    // The holder is cast to PublicMessageHolder, which matches what the default
                    // case of onCreateViewHolder builds for unlisted codes.
                    PublicMessageHolder fallbackHolder = (PublicMessageHolder) viewHolder;
                    fallbackHolder.text.setText(message.getContent());
            }
            // Avatar loading and the profile tap apply only to holders that extend MessageHolder,
            // whatever content type they show.
            if (viewHolder instanceof MessageHolder) {
                MessageHolder holder = (MessageHolder) viewHolder;
                // The sender is captured for the click handler, so the tap opens the contact for
                // this binding's sender even after the holder is reused.
                String sender = message.getMessageContent().getSender();
                // The avatar url is looked up from the app data store by sender. The placeholder
                // shows while it loads or if the lookup gives nothing.
                ImageLoader.with(context).load(AppDataStore.getWxData().getUserThumImgUrl(sender))
                        .placeholder(R.drawable.afo).centerCrop()
                        .into(holder.avatar);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openContactInfo(context, sender);
                    }
                });
            }
        }
    }

    /**
     * Chooses the layout code from the parsed content's class and the sent flag. The instanceof
     * checks run in order, so if one of these classes extends another, the earlier check wins and
     * reordering can change the layout.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int viewType = 0;
        if (item instanceof RMessage) {

            RMessage message = (RMessage) item;
            ParsedResult msgContent = message.getMessageContent();
            // getSender() must not be null here, because equals is called on it. A sender equal to
            // selfName picks the sent variant.
            boolean isSend = msgContent.getSender().equals(selfName);
            // Example: a LinkMessage from selfName gives ME_FILE, 7001, and the same content from
            // anyone else gives OTHER_FILE, 7000.
            if (msgContent instanceof EmojiMessage) {
                viewType = !isSend ? OTHER_TEXT : ME_TEXT;
            } else if (msgContent instanceof AttachmentMessage) {
                viewType = isSend ? ME_EMOJI : OTHER_EMOJI;
            } else if (msgContent instanceof LinkMessage) {
                viewType = isSend ? ME_FILE : OTHER_FILE;
            } else if (msgContent instanceof VoiceMessage) {
                viewType = isSend ? ME_IMAGE : OTHER_IMAGE;
            } else if (msgContent instanceof AppMessage) {
                viewType = isSend ? ME_LINK : OTHER_LINK;
            } else if (msgContent instanceof LocationMessage) {
                viewType = isSend ? ME_LOCATION : OTHER_LOCATION;
            } else if (msgContent instanceof GroupNoticeMessage) {
                viewType = isSend ? ME_LOCATION_SHARING : OTHER_LOCATION_SHARING;
            } else if (msgContent instanceof ImageMessage) {
                viewType = isSend ? ME_NAMECARD : OTHER_NAMECARD;
            } else if (msgContent instanceof QuoteMessage) {
                viewType = isSend ? ME_QUNLIAO_RECORD : OTHER_QUNLIAO_RECORD;
            } else if (msgContent instanceof CardMessage) {
                viewType = isSend ? ME_REDENVELOP : OTHER_REDENVELOP;
            } else if (msgContent instanceof TextMessage) {
                // Public text and system rows ignore isSend and always use one centered code.
                viewType = PUBLIC_TEXT;
            } else if (msgContent instanceof ReplyMessage) {
                viewType = isSend ? ME_VIDEO : OTHER_VIDEO;
            } else if (msgContent instanceof SystemMessage) {
                viewType = YUYIN_TIP;
            } else if (msgContent instanceof MusicMessage) {
                viewType = isSend ? ME_SPEAK : OTHER_SPEAK;
            } else if (msgContent instanceof ContactMessage) {
                viewType = isSend ? ME_CUSTOM_EMOJI : OTHER_CUSTOM_EMOJI;
            } else if (msgContent instanceof VideoMessage) {
                viewType = isSend ? ME_MINIPROGRAMSHARE : OTHER_MINIPROGRAMSHARE;
            } else {
                viewType = isSend ? ME_TEXT : OTHER_TEXT;
            }
        } else if (item instanceof PublicTimeItem) {
            viewType = PUBLIC_TIME;
        }
        return viewType;
    }

    /**
     * Runs before a holder goes back to the pool, so a reused holder never carries an old video or
     * sound into its next row.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Releases the JZVideoPlayer so a recycled video holder does not keep playing or holding
        // its source.
        if (holder instanceof VideoMessageHolder) {
            ((VideoMessageHolder) holder).player.release();
        }

        // Playback stops only when the recycled holder is the one registered in setSpeakHolder.
        // Recycling any other voice row leaves the current sound playing.
        if (holder instanceof SpeakMessageHolder) {
            SpeakMessageHolder speakHolder = (SpeakMessageHolder) holder;
            SpeakMessageHolder playingHolder = player.getSpeakHolder();
            if (speakHolder == playingHolder) {
                player.stop();
            }
        }

    }

    /**
     * Runs when a row scrolls off screen, which can happen before recycling. Video is released and
     * the playing voice stopped as soon as the row is no longer visible.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof VideoMessageHolder) {
            ((VideoMessageHolder) holder).player.release();
        }

        if (holder instanceof SpeakMessageHolder) {
            SpeakMessageHolder speakHolder = (SpeakMessageHolder) holder;
            SpeakMessageHolder playingHolder = player.getSpeakHolder();
            if (speakHolder == playingHolder) {
                if (player != null) {
                    player.stop();
                }
            }
        }
    }

    /**
     * Counts separators as well as records, so it is larger than the number of messages whenever
     * separators exist.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds items from the given records and returns the adapter for chaining. items is only
     * appended to, so each call adds to what earlier calls added. The records are expected in
     * ascending createTime order; a negative gap never adds a separator.
     */
    public ChatMessageAdapter setMessages(List<RMessage> messages) {
        this.messages = messages;
        for (int i = 0; i < messages.size(); i++) {
            RMessage m = messages.get(i);
            // a time separator goes before the first message and after gaps of more than 30 seconds
            if (i > 0) {
                RMessage before = messages.get(i - 1);
                // Times are in milliseconds, so 30 * 1000 is 30000. For records at 0, 20000 and
                // 60000, separators go before the first and third records only. A gap of exactly
                // 30000 adds none.
                if ((m.getCreateTime() - before.getCreateTime()) > 30 * 1000) {
                    items.add(new PublicTimeItem(format.format(new Date(m.getCreateTime()))));
                }
            } else {
                items.add(new PublicTimeItem(format.format(new Date(m.getCreateTime()))));
            }
            // Each record is appended after its separator, so a separator always comes directly
            // before the record whose time it shows.
            items.add(m);
        }

        return this;
    }

    /**
     * Stores the flag and passes the same value to the formatter. This changes what text rows show
     * the next time they are bound. Returns this for chaining.
     */
    public ChatMessageAdapter setVip(boolean vip) {
        this.vip = vip;
        this.formatter.setBypass(vip);
        return this;
    }
}
