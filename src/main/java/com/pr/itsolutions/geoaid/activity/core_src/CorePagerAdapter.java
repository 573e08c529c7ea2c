/*
 * Supplies three pager pages (washer, levels, description) and keeps in currentFragment the
 * fragment that fills the middle page or core_fragment_container. PageSwitcher is handed to
 * CoreFragment and to each fragment it creates. It swaps the container between the CORE_LEVELS and
 * NEW_CORE fragments through back-stack transactions and locks or unlocks swiping. It then posts
 * notifyDataSetChanged so the pager asks getItemPosition again.
 */
package com.pr.itsolutions.geoaid.activity.core_src;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.fragments.LockableViewPager;

import app.quabebex.layer.CoreEditFragment;
import app.quabebex.layer.CoreFragment;
import app.quabebex.layer.CoreLevelsFragment;
import app.quabebex.layer.CoreLayerEditFragment;
import app.quabebex.layer.WasherFragment;
import app.callbacks.ActivityCallback;

public class CorePagerAdapter extends FragmentPagerAdapter {

    /**
     * getItem(1) returns this field, so page 1 becomes whatever is stored here when the pager asks
     * for it.
     */
    public Fragment currentFragment;

    public FragmentManager fragmentManager;
    public LockableViewPager viewPager;
    PageSwitcher switcher = new PageSwitcher();

    public CorePagerAdapter(FragmentManager fragmentManager, LockableViewPager viewPager) {
        super(fragmentManager);

        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // A levels, layer-edit or washer fragment is reported as removed when currentFragment is
        // not of its kind, and the pager then rebuilds that page. CoreFragment and
        // CoreEditFragment always stay. For example, after navigate sets a CoreLevelsFragment, the
        // WasherFragment on page 0 returns POSITION_NONE.
        if(object instanceof CoreLevelsFragment && !(currentFragment instanceof CoreLevelsFragment))
            return POSITION_NONE;
        else if(object instanceof CoreLayerEditFragment && !(currentFragment instanceof CoreLayerEditFragment))
            return POSITION_NONE;
        else if(object instanceof WasherFragment && !(currentFragment instanceof WasherFragment))
            return POSITION_NONE;
        else return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return WasherFragment.newInstance();
            case 1:
                // CoreFragment is created only when nothing is held yet, and it is wired to
                // switcher. Later requests for page 1 return whatever currentFragment holds.
                if(currentFragment == null) {
                    currentFragment = CoreFragment.newInstance();
                    ((CoreFragment)currentFragment).fragmentListener = switcher;
                }
                return currentFragment;
            case 2:
                return CoreEditFragment.newInstance();
        }

        return WasherFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "Płuczka";
            case 1:
                return "Warstwy";
            case 2:
                return "Opis";
        }

        return null;
    }

    /**
     * Null is ignored. CoreFragment and the layer editor lock swiping; levels, washer and
     * description unlock it. Any other type is stored but leaves swiping unchanged.
     */
    public void setCurrentFragment(Fragment fragment){
        if(fragment != null){
            currentFragment = fragment;
            if(fragment instanceof CoreFragment || fragment instanceof CoreLayerEditFragment)
                viewPager.setSwipeable(false);
            else if(fragment instanceof CoreLevelsFragment || fragment instanceof WasherFragment
            || fragment instanceof CoreEditFragment)
                viewPager.setSwipeable(true);
        }
    }

    public final class PageSwitcher implements ActivityCallback {

        private void refreshPager(){
            notifyDataSetChanged();
        }

        @Override
        public void navigate(Bundle parameter) {
            FragmentManager manager = fragmentManager;
            FragmentTransaction transaction = manager.beginTransaction();

            // Any earlier CORE_LEVELS entry, and everything above it, is popped before the new
            // levels fragment replaces the container under that tag.
            if(currentFragment instanceof CoreFragment || currentFragment instanceof CoreLayerEditFragment || currentFragment instanceof WasherFragment){
                fragmentManager.popBackStack("CORE_LEVELS", FragmentManager.POP_BACK_STACK_INCLUSIVE );
                viewPager.setSwipeable(true);
                CoreLevelsFragment fragment = CoreLevelsFragment.newInstance(parameter);
                fragment.navigator = switcher;
                currentFragment = fragment;
                transaction.replace(R.id.core_fragment_container, fragment, "CORE_LEVELS");
                transaction.addToBackStack("CORE_LEVELS");
            }
            else if(currentFragment instanceof CoreLevelsFragment){
                // From the levels page, the layer editor goes in under NEW_CORE, the tag
                // onBackPressed checks to route back to goBack. Swiping is locked meanwhile.
                fragmentManager.popBackStack("NEW_CORE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                viewPager.setSwipeable(false);
                CoreLayerEditFragment fragment = CoreLayerEditFragment.newInstance(parameter);
                fragment.navigator = switcher;
                currentFragment = fragment;
                transaction.replace(R.id.core_fragment_container, fragment, "NEW_CORE");
                transaction.addToBackStack("NEW_CORE");
            }
            // For a currentFragment of any other type, this commits an empty transaction.
            transaction.commit();
            PageSwitcher switcher = this;
            // The refresh is posted rather than called, so it runs on a later pass of the UI loop
            // after navigate returns.
            viewPager.post(switcher::refreshPager);
        }
    }
}
