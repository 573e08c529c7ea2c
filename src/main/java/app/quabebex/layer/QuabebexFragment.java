package app.quabebex.layer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;

import app.res2.LayoutIds;
import app.callbacks.ActivityCallback;

/**
 * Placeholder tab page that reports its creation to the hosting QuabebexActivity's pager callback.
 */
public class QuabebexFragment extends Fragment {
    public ActivityCallback fragmentListener;

    /**
     * Factory method creating a new instance of this fragment
     * with empty arguments.
     *
     * @return A new instance of fragment QuabebexFragment.
     */
    public static QuabebexFragment newInstance() {
        Bundle args = new Bundle();
        QuabebexFragment fragment = new QuabebexFragment();
        // Attaches an empty argument bundle; no arguments are read back.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_tab_placeholder, container, false);

        ((QuabebexActivity) getActivity()).getPagerCallback().navigate(new Bundle());

        return view;
    }
}
