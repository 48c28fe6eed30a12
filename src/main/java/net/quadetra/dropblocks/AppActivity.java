package net.quadetra.dropblocks;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which Android starts; it hands itself to the ad bridge and passes its
 * lifecycle on to it.
 */
public class AppActivity extends Cocos2dxActivity {

    private JCAdsProxy adsProxy_ = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsProxy_ = new JCAdsProxy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsProxy_.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsProxy_.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adsProxy_.onStop();
    }

    @Override
    protected void onDestroy() {
        adsProxy_.onDestroy();
        super.onDestroy();
    }
}
