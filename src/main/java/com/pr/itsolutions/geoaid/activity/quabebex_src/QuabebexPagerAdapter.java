/*
 * Runs a two-page pager whose page 0 swaps layer screens inside one fragment container and whose
 * page 1 is always a new QuabebexEditFragment. PagerCallback.navigate picks the next page-0 screen
 * from the type of currentFragment, replaces the container content under a back-stack tag and sets
 * whether swiping is allowed. After each switch, a posted notifyDataSetChanged lets
 * getItemPosition drop the outdated page-0 fragment, so currentFragment is the shared state that
 * ties navigate, getItem and getItemPosition together.
 */
package com.pr.itsolutions.geoaid.activity.quabebex_src;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pr.itsolutions.geoaid.fragments.LockableViewPager;

import app.quabebex.layer.QuabebexEditFragment;
import app.quabebex.layer.QuabebexFragment;
import app.quabebex.layer.QuabebexLayerFragment;
import app.quabebex.layer.QuabebexLayersFragment;
import app.quabebex.layer.LayerEditFragment;

import app.res2.ViewIds;

import app.geodata.AppConstants;

import app.callbacks.ActivityCallback;

/**
 * Two pages. Page 0 hosts the switching layer screens and page 1 the quabebex editor.
 */
public class QuabebexPagerAdapter extends FragmentPagerAdapter
{
    public FragmentManager fragmentManager;
    /**
     * The screen currently on page 0, set by getItem, navigate and setCurrentFragment. It is null
     * until page 0 is first created. The activity reads its tag and type on back press.
     */
    public Fragment currentFragment;
    public LockableViewPager viewPager;

    /**
     * The single callback handed to every page-0 fragment this adapter creates.
     */
    PagerCallback callback = new PagerCallback();
    public final class PagerCallback implements ActivityCallback
    {
        @Override
        public void navigate(Bundle args)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // From the initial QuabebexFragment or either layer form, navigation goes to the layer
            // list.
            if(currentFragment instanceof QuabebexLayerFragment || currentFragment instanceof LayerEditFragment ||
                    currentFragment instanceof QuabebexFragment)
            {
                // Popping the "QUABEBEX_LAYERS" entry inclusively also removes everything above
                // it, so repeated navigation does not stack list entries. Swiping is re-enabled on
                // the list.
                fragmentManager.popBackStack("QUABEBEX_LAYERS", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                viewPager.setSwipeable(true);
                currentFragment = QuabebexLayersFragment.newInstance(args);
                QuabebexLayersFragment quabebexLayersFragment = (QuabebexLayersFragment) currentFragment;
                quabebexLayersFragment.navigator = callback;
                transaction.replace(ViewIds.FRAGMENT_CONTAINER, currentFragment, "QUABEBEX_LAYERS");
                transaction.addToBackStack("QUABEBEX_LAYERS");
            }else if(currentFragment instanceof QuabebexLayersFragment)
            {
                // Likewise clears an earlier form entry, and swiping stays locked while a form is
                // open.
                fragmentManager.popBackStack("NEW_LAYER", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                viewPager.setSwipeable(false);
                // The ISO flag chooses the ISO layer form; otherwise the PN layer form opens.
                if (args.getBoolean(AppConstants.ISO_NORM_KEY)) {
                    currentFragment = LayerEditFragment.newInstance(args);
                    ((LayerEditFragment) currentFragment).callback = callback;
                } else {
                    currentFragment = QuabebexLayerFragment.newInstance(args);
                    ((QuabebexLayerFragment) currentFragment).listener = callback;
                }
                transaction.replace(ViewIds.FRAGMENT_CONTAINER, currentFragment, "NEW_LAYER");
                transaction.addToBackStack("NEW_LAYER");
            }
            // When currentFragment is none of the handled types, an empty transaction is committed
            // and the screen does not change.
            transaction.commit();
            // The refresh is posted rather than run here, so it happens after navigate returns,
            // with currentFragment already updated.
            viewPager.post(this::refreshPages);
        }

        private void refreshPages()
        {
            notifyDataSetChanged();
        }
    }
    public QuabebexPagerAdapter(FragmentManager manager, LockableViewPager pager)
    {
        super(manager);
        this.fragmentManager = manager;
        this.viewPager = pager;
    }
    @Override
    public int getCount()
    {
        return 2;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case 0: return "Warstwy";
            case 1: return "Opis";
        }
        return null;
    }
    // -2 drops the page so it is recreated, -1 keeps it in place
    @Override
    public int getItemPosition(Object object)
    {
        // For example, after a move from the list to a form, the old list fragment gets -2 and is
        // removed so page 0 shows the form. The form itself and the editor page get -1.
        if ((object instanceof QuabebexLayersFragment) && (currentFragment instanceof QuabebexLayerFragment || currentFragment instanceof LayerEditFragment))
        {
            return -2;
        }
        if ((object instanceof QuabebexLayerFragment || object instanceof LayerEditFragment) && currentFragment instanceof QuabebexLayersFragment)
        {
            return -2;
        }
        return -1;
    }
    @Override
    public Fragment getItem(int postion)
    {
        // Page 0 is created once, lazily, as QuabebexFragment and then reused. Page 1 gets a new
        // editor on every call.
        if(postion == 0) {if(currentFragment == null) {currentFragment = QuabebexFragment.newInstance(); ((QuabebexFragment) currentFragment).fragmentListener = callback;}return currentFragment;}
        else return QuabebexEditFragment.newInstance();
    }
    public void setCurrentFragment(Fragment fragment)
    {
        // Null is ignored. The form screens and the initial QuabebexFragment lock swiping, the
        // list and the editor unlock it, and any other fragment type leaves the swipe state as it
        // was.
        if(fragment != null)
        {
            currentFragment = fragment;
            if(fragment instanceof QuabebexLayerFragment || fragment instanceof LayerEditFragment || fragment instanceof QuabebexFragment) {viewPager.setSwipeable(false);}
            else if(fragment instanceof QuabebexLayersFragment || fragment instanceof QuabebexEditFragment) {viewPager.setSwipeable(true);}
        }
    }
}
