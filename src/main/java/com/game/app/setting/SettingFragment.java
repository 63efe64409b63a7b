/*
 * Inflates the static setting layout; the fragment holds no state and makes no requests.
 */
package com.game.app.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.app.R;

/**
 * The setting page: the engineer page ({@link EngineerModelLayout}) in a scroll view. The main
 * page shows its door only in engineer mode.
 */
public class SettingFragment extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; attaching it here as well would give the view two parents.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's inflater carries the activity, which the engineer page casts its context to.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }
}
