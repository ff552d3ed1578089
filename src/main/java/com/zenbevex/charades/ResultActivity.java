/*
 * Shows the score of a finished round. When a recorded video file exists, it also shows the
 * video's thumbnail, which opens in a video player, and a Facebook share button for the video.
 * onCreate binds the views, takes the counts and the video path from intent extras, then picks the
 * video or no-video layout before filling in the texts.
 */
package com.zenbevex.charades;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbevex.charades.widget.AspectRatioHeightImageView;
import com.f2prateek.dart.Dart;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareButton;

import java.io.File;
import java.io.IOException;

public class ResultActivity extends BaseActivity {
  @Bind(R.id.result) TextView mResult;
  @Bind(R.id.correct_no) TextView mCorrectNo;
  @Bind(R.id.skip_no) TextView mSkipNo;
  @Bind(R.id.fb_text) TextView mFbText;
  @Bind(R.id.play) ImageView mPlay;
  @Bind(R.id.fb) ShareButton mFb;
  @Bind(R.id.video) AspectRatioHeightImageView mVideoView;

  // filled from the intent extras by Dart
  @Nullable int mSkipCount = 0;
  @Nullable int mCorrectCount = 0;
  /**
   * The empty default is kept when no VIDEO extra arrives and sends onCreate to the no-video
   * branch.
   */
  @Nullable String mVideoPath = "";

  private Typeface font;

  public static final String KEY_SKIP = "SKIP";
  public static final String KEY_CORRECT = "CORRECT";
  public static final String KEY_VIDEO = "VIDEO";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before setContentView so the SDK is ready when the layout's ShareButton is built.
    FacebookSdk.sdkInitialize(getApplicationContext());

    setContentView(R.layout.result_activity);
    ButterKnife.bind(this);
    // Must come after binding and before the video check, which reads mVideoPath.
    Dart.inject(this);

    font = getFont("content");

    // A null or empty path, or no file there, all mean there is no video.
    if(mVideoPath != null && ! "".equalsIgnoreCase(mVideoPath) && new File(mVideoPath).isFile()) {
      // get video thumbnail
      Bitmap bitmap = getVideoThumbnail();

      // set aspect ratio, when the video tells its size
      float ratio = getVideoAspectRatio();
      // ratio is height over width, so 1/ratio is width over height. A 720-by-1280 video gives
      // 0.5625 and passes about 1.78, while 0 skips the call.
      if (ratio > 0)
        mVideoView.setAspectRatio(1/ratio);

      // set the background as bitmap
      mVideoView.setBackground(new BitmapDrawable(getResources(), bitmap));
      mPlay.setVisibility(View.VISIBLE);

      Uri videoFileUri = Uri.fromFile(new File(mVideoPath));
      ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(videoFileUri).build();
      ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(shareVideo).build();
      mFb.setShareContent(shareVideoContent);
    } else {
      // don't display video-related items, since no video
      findViewById(R.id.fb_frame).setVisibility(View.GONE);
      mVideoView.setVisibility(View.GONE);
      mFb.setVisibility(View.GONE);
    }

    mResult.setText(R.string.result);
    mResult.setTypeface(font);
    mFbText.setTypeface(font);
    mCorrectNo.setText(String.format(getString(R.string.correct_no), mCorrectCount));
    mCorrectNo.setTypeface(font);
    mSkipNo.setText(String.format(getString(R.string.skip_no), mSkipCount));
    mSkipNo.setTypeface(font);
  }

  @OnClick({R.id.video, R.id.play}) public void playVideo(View view) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setDataAndType(Uri.fromFile(new File(mVideoPath)), "video/mp4");
    // startActivity hands the file to an app that handles ACTION_VIEW for video/mp4, and throws
    // ActivityNotFoundException if no app does.
    startActivity(i);
  }

  @OnClick(R.id.ok) public void nextGame(View view) {
    // Finishing returns to whichever screen started this one.
    finish();
  }

  private float getVideoAspectRatio() {
    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
    try {
      metaRetriever.setDataSource(Uri.parse(mVideoPath).toString());
      String height = metaRetriever.
          extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      String width = metaRetriever.
          extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      // Multiplying by 1f forces float division: 720 * 1f / 1280 = 0.5625. A file that can't be
      // read, or lacks either key, gives 0: the ratio is unknown.
      return Integer.valueOf(height)*1f / Integer.valueOf(width);
    } catch (RuntimeException e) {
      // Catching RuntimeException also covers the NumberFormatException that Integer.valueOf
      // throws when a key is absent and its value is null.
      return 0f;
    } finally {
      try {
        metaRetriever.release();
      } catch (IOException e) {
      }
    }
  }

  private Bitmap getVideoThumbnail() {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    File f = new File(mVideoPath);
    Bitmap myBitmap = null;
    // Rechecks the file, so a missing one skips the retriever and the method returns null.
    if(f.isFile()) {
      try {
        retriever.setDataSource(f.getAbsolutePath());
        // Grabs a frame about five seconds in. A read failure is swallowed and leaves the bitmap
        // null.
        myBitmap = retriever.getFrameAtTime(5000000); // microsecond
      } catch(Exception e) {
      }
    }
    // Release runs whether or not a frame was read, freeing the retriever.
    try {
      retriever.release();
    } catch (IOException e) {
    }
    return myBitmap;
  }
}
