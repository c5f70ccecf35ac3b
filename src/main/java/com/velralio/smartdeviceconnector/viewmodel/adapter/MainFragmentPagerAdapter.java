/*
 * Backs the main menu ViewPager with one fragment per entry of a NavigationMenuItem list. Each
 * fragment's class comes from a static table keyed by menu item, and the fragment is created by
 * reflection. Besides the fragments the FragmentManager keeps, the adapter holds weak references
 * by position, so callers can reach a live page's fragment through findFragmentByPosition. Pages
 * are keyed by the menu item's ordinal and every page reports POSITION_NONE. After
 * notifyDataSetChanged the pager therefore rebuilds all pages, and each item finds its own
 * fragment again.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velralio.smartdeviceconnector.view.fragment.AlbumFragment;
import com.velralio.smartdeviceconnector.view.fragment.BoxFileListFragment;
import com.velralio.smartdeviceconnector.view.fragment.ChildFragmentController;
import com.velralio.smartdeviceconnector.view.fragment.DropboxFileListFragment;
import com.velralio.smartdeviceconnector.view.fragment.LocalFolderMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.GoogleDriveFileListFragment;
import com.velralio.smartdeviceconnector.view.fragment.HelpMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.HomeMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.LockedPrintFragment;
import com.velralio.smartdeviceconnector.view.fragment.LynxFileListFragment;
import com.velralio.smartdeviceconnector.view.fragment.MailAccountListFragment;
import com.velralio.smartdeviceconnector.view.fragment.MenuSettingFragment;
import com.velralio.smartdeviceconnector.view.fragment.MfpMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.OneDriveFileListFragment;
import com.velralio.smartdeviceconnector.view.fragment.PjsMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.RsiTopMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.ServiceMenuFragment;
import com.velralio.smartdeviceconnector.view.fragment.SettingsMenuFragment;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * メニュー画面用Adapter
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    // //////////////////////////////////////////////////////////////////////
    // 定数
    // //////////////////////////////////////////////////////////////////////

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(MainFragmentPagerAdapter.class);

    // 各Imageアイテムに対応するFragmentクラス
    private static final LinkedHashMap<NavigationMenuItem, Class<?>> FRAGMENT_CLASSES = new LinkedHashMap<NavigationMenuItem, Class<?>>() {
        {
            // Only lookup by key is used, so page order comes from fileTypes and not from the
            // insertion order of this map. A menu item missing here makes getItem return null.
            put(NavigationMenuItem.FILES_LYNX, LynxFileListFragment.class);
            put(NavigationMenuItem.FILES_ONE_DRIVE, OneDriveFileListFragment.class);
            put(NavigationMenuItem.FILES_BOX, BoxFileListFragment.class);
            put(NavigationMenuItem.FILES_GOOGLEDRIVE, GoogleDriveFileListFragment.class);
            put(NavigationMenuItem.FILES_DROPBOX, DropboxFileListFragment.class);
            put(NavigationMenuItem.FILES_LOCAL, LocalFolderMenuFragment.class);
            put(NavigationMenuItem.FILES_ALUBM, AlbumFragment.class);
            put(NavigationMenuItem.MAIL, MailAccountListFragment.class);
            put(NavigationMenuItem.MFP_PRINTER, MfpMenuFragment.class);
            put(NavigationMenuItem.PJS, PjsMenuFragment.class);
            put(NavigationMenuItem.IWB, ServiceMenuFragment.class);
            put(NavigationMenuItem.CERTIFICATION_NO_IC, MenuSettingFragment.class);
            put(NavigationMenuItem.LOCKED_PRINT, LockedPrintFragment.class);
            put(NavigationMenuItem.DEVICES, HomeMenuFragment.class);
            put(NavigationMenuItem.SETTING, SettingsMenuFragment.class);
            put(NavigationMenuItem.HELP, HelpMenuFragment.class);
            put(NavigationMenuItem.SMART_INTEGRATION, RsiTopMenuFragment.class);
        }
    };

    // このAdapterに表示させるファイルタイプのリスト
    private ArrayList<NavigationMenuItem> fileTypes = null;
    /**
     * Position to fragment, held weakly so this map does not keep a fragment alive after the pager
     * releases it. Entries are added in getItem() and instantiateItem() and removed in destroyItem.
     */
    private Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<>();


    // //////////////////////////////////////////////////////////////////////
    // コンストラクタ
    // //////////////////////////////////////////////////////////////////////
    public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<NavigationMenuItem> fileTypes) {
        super(fm);
        // The list is held, not copied, so getCount and getItem follow changes the caller makes to
        // it. notifyDataSetChanged is then needed for the pager to rebuild.
        this.fileTypes = fileTypes;
    }

    // //////////////////////////////////////////////////////////////////////
    // メソッド(オーバーライド用)
    // //////////////////////////////////////////////////////////////////////
    // 指定位置のFragmentを生成する
    @Override
    public Fragment getItem(int position) {
        logger.trace("getItem(int) - start");

        // A position outside fileTypes throws IndexOutOfBoundsException; the pager asks only for 0
        // to getCount() - 1.
        NavigationMenuItem itemType = fileTypes.get(position);
        Class<?> klass = FRAGMENT_CLASSES.get(itemType);
        // No reference is recorded for an unmapped item, so findFragmentByPosition returns null
        // for that page.
        if (klass == null) {
            logger.trace("getItem(int) - end");
            return null;

        }

        Fragment fragment = null;
        try {
            // The class needs a public no-argument constructor. If creation fails, the error is
            // logged and fragment stays null. A weak reference to null is still stored below,
            // which findFragmentByPosition also reports as null.
            fragment = (Fragment)klass.newInstance();
        } catch (InstantiationException e) {
            logger.warn("getItem(int) - exception ignored", e);
        } catch (IllegalAccessException e) {
            logger.warn("getItem(int) - exception ignored", e);
        }

        logger.trace("getItem(int) - end");
        // FragmentPagerAdapter calls getItem from inside super.instantiateItem only when the
        // manager holds no fragment for the page's id. The instantiateItem override then writes
        // the same fragment again under this position.
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));

        return fragment;
    }

    /**
     * A page whose fragment the manager still holds (detached when the page left the pager, or
     * made by the adapter before this one) is attached again without getItem, so its reference is
     * recorded here, for each page the pager shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<Fragment>((Fragment) fragment));
        return fragment;
    }

    public ChildFragmentController findFragmentByPosition(int position) {
        logger.trace("findFragmentByPosition(ViewPager, int) - start");

        // Returns null in three cases: there is no entry (the page was never shown or has been
        // destroyed), the fragment has been collected, or the fragment does not implement
        // ChildFragmentController.
        Reference<Fragment> weakRef = this.fragmentRefs.get(position);
        if (weakRef == null) {
            logger.trace("findFragmentByPosition(ViewPager, int) - end");
            return null;
        }

        Fragment fragment = weakRef.get();
        if (fragment == null) {
            logger.trace("findFragmentByPosition(ViewPager, int) - end");
            return null;
        }

        if (!(fragment instanceof ChildFragmentController)) {
            logger.trace("findFragmentByPosition(ViewPager, int) - end");
            return null;
        }

        logger.trace("findFragmentByPosition(ViewPager, int) - end");
        return (ChildFragmentController) fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        logger.trace("destroyItem(ViewGroup, int, Object) - start");

        // FragmentPagerAdapter detaches the fragment rather than removing it, so the manager keeps
        // it and instantiateItem can reattach it later without calling getItem.
        super.destroyItem(container, position, object);

        // Once the entry is cleared and removed, findFragmentByPosition returns null for this
        // position until the pager instantiates the page again.
        Reference<Fragment> weakRef = fragmentRefs.get(position);
        if (weakRef != null) {
            weakRef.clear();
        }

        fragmentRefs.remove(position);

        logger.trace("destroyItem(ViewGroup, int, Object) - end");
    }

    @Override
    public int getCount() {
        logger.trace("getCount() - start");
        int count = fileTypes.size();

        logger.trace("getCount() - end");
        return count;
    }

    /**
     * The fragment of a page is kept under its menu item, so that when the menus change (the
     * customize settings) each page finds its own fragment again, not the one of its old position.
     */
    @Override
    public long getItemId(int position) {
        return fileTypes.get(position).ordinal();
    }

    @Override
    public int getItemPosition(Object object) {
        logger.trace("getItemPosition(Object) - start");
        int posion;

        // Returning POSITION_NONE for every object makes each notifyDataSetChanged destroy and
        // rebuild all pages. Example: when fileTypes changes from [MAIL, HELP] to [HELP, MAIL],
        // position 0 is rebuilt with id HELP.ordinal(). The manager's detached HELP fragment is
        // reattached there, so fragmentRefs then maps 0 to HELP's fragment.
        posion = POSITION_NONE;

        logger.trace("getItemPosition(Object) - end");
        return posion;
    }
}
