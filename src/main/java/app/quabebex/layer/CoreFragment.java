/*
 * Placeholder tab page that inflates an empty layout and, while creating its view, asks the
 * hosting CoreActivity's page switcher to navigate with an empty Bundle. The factory attaches
 * empty arguments, and nothing in this class reads the public fragmentListener.
 */
package app.quabebex.layer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;

import app.res2.LayoutIds;
import app.callbacks.ActivityCallback;

public class CoreFragment extends Fragment {
    public ActivityCallback fragmentListener;

    /**
     * Factory method creating a new instance of this fragment
     * with empty arguments.
     *
     * @return A new instance of fragment CoreFragment.
     */
    public static CoreFragment newInstance() {
        Bundle args = new Bundle();
        CoreFragment fragment = new CoreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated without attaching to the container; the cast that follows assumes the host is a
        // CoreActivity and throws ClassCastException otherwise.
        View view = inflater.inflate(LayoutIds.fragment_tab_placeholder, container, false);

        ((CoreActivity)getActivity()).getPageSwitcher().navigate(new Bundle());

        return view;
    }
}
