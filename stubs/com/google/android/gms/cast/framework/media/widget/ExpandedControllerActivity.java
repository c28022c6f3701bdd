// Stand-in for the Google Cast sender framework (play-services-cast-framework), which no registry here serves: only what the app uses. No cast device is ever found.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * The framework's full-screen controller of the media playing on the cast device. Like the real
 * one, it closes at once when there is no connected cast session (here there never is one).
 */
public class ExpandedControllerActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
    if (session == null || !session.isConnected()) {
      finish();
    }
  }
}
