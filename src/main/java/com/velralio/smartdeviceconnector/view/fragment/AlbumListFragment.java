package com.velralio.smartdeviceconnector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.event.ViewListener;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.AlbumListFragmentBinding;
import com.velralio.smartdeviceconnector.viewmodel.StorageImageListViewModel;

import gueei.binding.labs.EventAggregator;

/**
 * The device's image folders. A click on a folder goes to the parent fragment when it listens to
 * its children (the home screen's album page), else to the activity's event aggregator.
 */
public class AlbumListFragment extends Fragment {

    private StorageImageListViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view model each time the view is created.
        viewModel = new StorageImageListViewModel();
        Fragment parent = getParentFragment();
        // The parent wins. When the parent listens, the event aggregator is not set at all.
        if (parent instanceof ViewListener) {
            viewModel.setListener((ViewListener) parent);
        } else {
            viewModel.setEventAggregator(EventAggregator.getInstance(getActivity()));
        }
        AlbumListFragmentBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.albumListFragment, container, false);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }
}
