/*
 * Hosts one of three full-screen fragments chosen by an int in the launch intent. launch puts the
 * who value into a bundle, creating one if none is given, and starts this activity. On a fresh
 * start only, onCreate matches the value to settings, feedback or user center. It sets the action
 * bar title, or for user center hides the bar and colours the status bar, and then replaces
 * android.R.id.content with the fragment under one tag.
 */
package com.game.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.game.app.setting.FeedbackFragment;
import com.game.app.setting.SettingFragment;
import com.game.app.user.UserFragment;

import statusbar.StatusBarHelper;

import video.game.commom.lab.utils.IntentUtils;

/**
 * app下简单的fragment展示的activity
 * 如设置、用户中心、反馈等
 */
public class SimpleFragmentActivity extends AppCompatActivity {

    private static final String KEY_WHO = "who";
    private static final String TAG_FRAGMENT = "who_fragment";

    //设置页
    public static final int WHO_SETTING = 1;
    //用户反馈
    public static final int WHO_FEEDBACK = 2;

    // 用户中心
    public static final int WHO_USER = 3;

    public static void launch(Context context, int who, Bundle bundle) {
        bundle = bundle == null ? new Bundle() : bundle;
        // who is written last, so it overrides any who already in the caller's bundle. The
        // caller's own bundle object is changed.
        bundle.putInt(KEY_WHO, who);
        Intent it = new Intent(context, SimpleFragmentActivity.class);
        it.putExtras(bundle);
        IntentUtils.safeStartActivity(context, it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the tagged fragment by itself. Adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // getInt returns 0 when the key is absent, which matches none of the WHO values,
                // so the activity stays empty. commitAllowingStateLoss avoids the exception a
                // normal commit throws after the state has been saved.
                if (bundle.getInt(KEY_WHO) == WHO_SETTING) {
                    getSupportActionBar().setTitle(R.string.setting);
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment(),
                            TAG_FRAGMENT).commitAllowingStateLoss();
                }
                if (bundle.getInt(KEY_WHO) == WHO_FEEDBACK) {
                    getSupportActionBar().setTitle(R.string.feedback);
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FeedbackFragment(),
                            TAG_FRAGMENT).commitAllowingStateLoss();
                }

                if (bundle.getInt(KEY_WHO) == WHO_USER) {
                    getSupportActionBar().hide();
                    StatusBarHelper.setColor("#F5F5F5", SimpleFragmentActivity.this);
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new UserFragment(),
                            TAG_FRAGMENT).commitAllowingStateLoss();
                }
            }
        }
    }
}
