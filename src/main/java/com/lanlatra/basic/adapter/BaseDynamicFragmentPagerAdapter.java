package com.lanlatra.basic.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * A ViewPager adapter of fragments whose pages may change: {@link #refresh()} rebuilds every page,
 * {@link #setReversed(boolean)} shows the pages in the opposite order, and a subclass may take
 * fragments out of {@link #fragments} into {@link #recycledFragments} and call
 * notifyDataSetChanged to have just those rebuilt. Pages are kept attached or detached like
 * FragmentPagerAdapter's; the page in front gets the user-visible hint.
 *
 * Written in Java so that a subclass may declare a property of its own named fragments beside the
 * field here.
 */
public abstract class BaseDynamicFragmentPagerAdapter extends PagerAdapter {

    /**
     * Tags are by page position, so after a restore the manager's fragments are found again by tag
     * at the same pages.
     */
    private static final String TAG_PREFIX = "dynamic_pager:";

    protected final FragmentManager fragmentManager;

    /** The fragment of each page, by page; null until the page is first asked for. */
    @Nullable
    protected Fragment[] fragments;

    /** Fragments taken out of their page; the pager drops them and asks for new ones. */
    protected final Set<Fragment> recycledFragments = new HashSet<>();

    private boolean reversed;
    @Nullable
    private Fragment currentFragment;
    @Nullable
    private FragmentTransaction transaction;

    public BaseDynamicFragmentPagerAdapter(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The pages of a fragment: its child fragment manager holds them. */
    public BaseDynamicFragmentPagerAdapter(@NonNull Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public abstract int getPageCount();

    /** The fragment of page {@code position} (in the unreversed order). */
    @NonNull
    public abstract Fragment createFragment(int position);

    @Override
    public int getCount() {
        return getPageCount();
    }

    public boolean getReversed() {
        return reversed;
    }

    /** Setting the order it already has changes nothing. */
    public void setReversed(boolean reversed) {
        // toggleReversed flips unconditionally, so it runs only when the flag actually changes.
        if (this.reversed != reversed) {
            this.reversed = reversed;
            toggleReversed();
        }
    }

    /** Puts the pages already made in the opposite order; pages not made yet follow the new order. */
    public void toggleReversed() {
        // Swapping keeps the fragments already made; getItemPosition then reports their new index,
        // so the pager moves them instead of rebuilding them.
        Fragment[] slots = fragments;
        if (slots != null) {
            for (int i = 0, j = slots.length - 1; i < j; i++, j--) {
                Fragment f = slots[i];
                slots[i] = slots[j];
                slots[j] = f;
            }
        }
        notifyDataSetChanged();
    }

    /** Drops every page so that each is made again (for a new page count or new content). */
    public void refresh() {
        Fragment[] slots = fragments;
        if (slots != null) {
            for (Fragment f : slots) {
                // Recycled fragments get POSITION_NONE from getItemPosition, so the pager destroys
                // them and destroyItem removes them.
                if (f != null) recycledFragments.add(f);
            }
        }
        // The old fragments still carry their tags in the manager; the recycled check in
        // instantiateItem keeps them from being reused for the new pages.
        fragments = null;
        notifyDataSetChanged();
    }

    /** The page in front, or null before the pager has shown one. */
    @Nullable
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Nullable
    public Fragment getPrimaryFragment() {
        return currentFragment;
    }

    /**
     * The fragment the manager already holds for page {@code position} (after a restore), else
     * the one {@code creator} makes; the pager shows it at that page.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public <T extends Fragment> T getOrCreateFragment(int position, @NonNull Function0<? extends T> creator) {
        Fragment[] slots = slots();
        if (position >= 0 && position < slots.length && slots[position] != null) {
            return (T) slots[position];
        }
        Fragment existing = fragmentManager.findFragmentByTag(tagOf(position));
        T fragment;
        // A tagged fragment that was recycled is never handed back; a new one is made instead.
        if (existing != null && !recycledFragments.contains(existing)) {
            fragment = (T) existing;
        } else {
            fragment = creator.invoke();
        }
        // For a position outside the slots the fragment is returned but not stored, so the next
        // call makes another.
        if (position >= 0 && position < slots.length) slots[position] = fragment;
        return fragment;
    }

    private static String tagOf(int position) {
        return TAG_PREFIX + position;
    }

    private int sourcePosition(int position) {
        // Maps a shown page to the subclass's page: with 5 pages reversed, page 0 is source 4 and
        // page 4 is source 0.
        return reversed ? getCount() - 1 - position : position;
    }

    /** The page slots, sized to the page count; pages past a smaller count are dropped. */
    private Fragment[] slots() {
        int count = getCount();
        Fragment[] slots = fragments;
        // The slots are remade only when the count changes; with 5 slots and a count of 3, slots 3
        // and 4 are recycled and 0 to 2 kept.
        if (slots == null || slots.length != count) {
            Fragment[] resized = new Fragment[count];
            if (slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    if (i < count) {
                        resized[i] = slots[i];
                    } else if (slots[i] != null) {
                        recycledFragments.add(slots[i]);
                    }
                }
            }
            fragments = resized;
            slots = resized;
        }
        return slots;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added to the container by its id, so a pager without an id cannot hold
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // One transaction gathers every add, attach, detach and remove of an update; finishUpdate
        // commits it.
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        Fragment[] slots = slots();
        Fragment fragment = slots[position];
        if (fragment == null) {
            Fragment existing = fragmentManager.findFragmentByTag(tagOf(position));
            if (existing != null && !recycledFragments.contains(existing)) {
                fragment = existing;
            } else {
                fragment = createFragment(sourcePosition(position));
            }
            slots[position] = fragment;
        }
        // A fragment detached earlier is attached back with its state; a new one is added under
        // its page tag.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment, tagOf(position));
        }
        // Pages made away from the front start with menu and hint off; setPrimaryItem turns them
        // on for the front page.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        // Taking it out of the set means a recycled fragment is removed only once.
        if (recycledFragments.remove(fragment)) {
            // A transaction can remove only fragments of its own manager, so a fragment held by
            // another manager is left alone.
            if (fragment.isAdded() && fragment.getParentFragmentManager() == fragmentManager) {
                transaction.remove(fragment);
            }
        } else if (fragment.isAdded()) {
            // Detaching destroys the view but keeps the fragment and its state for when the page
            // comes back.
            transaction.detach(fragment);
        }
        // Cleared so the page shown next is treated as new and gets the hint.
        if (fragment == currentFragment) currentFragment = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            // Committed now so the pages exist before the pager lays them out; allowing state loss
            // avoids a throw after the state is saved, at the cost of that change missing from a
            // restore.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy the item; a fragment still in a slot reports that
        // slot's index, which moves it after a reversal.
        if (recycledFragments.contains(object)) return POSITION_NONE;
        Fragment[] slots = fragments;
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == object) return i;
            }
        }
        return POSITION_NONE;
    }
}
