/*
 * Shows a pickable grid of the paths passed in FILE_PATH_LIST, driven by a FileSelectViewModel
 * built from the TRANSITION_SOURCE_SCREEN argument. The view model is bound to the inflated
 * layout, then given its grid view and paths. Picks go to the parent fragment when it is an
 * EventListener, otherwise to the activity's EventAggregator.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.event.EventListener;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileSelectViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

import printer.TransitionSource;

/**
 * The images of one album (FILE_PATH_LIST in the arguments) as a grid to pick from. The chosen
 * files go to the parent fragment when it listens to its children (the home screen's album page),
 * else to the activity's event aggregator.
 */
public class FileGridFragment extends Fragment {

    private FileSelectViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        viewModel = new FileSelectViewModel(
                (TransitionSource) args.getSerializable(ExtraKey.TRANSITION_SOURCE_SCREEN.name()));
        Fragment parent = getParentFragment();
        // The two outlets are exclusive: with a listening parent the activity's aggregator is
        // never set.
        if (parent instanceof EventListener) {
            viewModel.setEventListener((EventListener) parent);
        } else {
            viewModel.setEventAggregator(EventAggregator.getInstance(getActivity()));
        }
        View view = Binder.inflateView(getActivity(), AppResources.LayoutIds.file_grid, container, false);
        View rootView = Binder.bindView(getActivity(), view, viewModel);
        // Set after bindView so the grid is looked up in the bound view; a missing FILE_PATH_LIST
        // passes null.
        viewModel.setGridView((GridView) rootView.findViewById(AppResources.IdIds.file_grid),
                args.getStringArrayList(ExtraKey.FILE_PATH_LIST.name()));
        return rootView;
    }

    @Override
    public void onPause() {
        // The view model pauses before the fragment's own onPause runs.
        viewModel.onPause();
        super.onPause();
    }
}
