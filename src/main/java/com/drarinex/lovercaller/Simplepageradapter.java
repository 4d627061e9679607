/*
 * Feeds the two pages of the main ViewPager: position 0 gets a new Keypad and any other position
 * gets a new All_Contacts. getCount fixes the page count at 2, and getPageTitle returns null, so
 * the tabs show only the icons the activity sets.
 */
package com.drarinex.lovercaller;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class Simplepageradapter extends FragmentPagerAdapter {

    public Context mcontext;


    public Simplepageradapter(Navigation_Activity navigationActivity, FragmentManager supportFragmentManager) {

        super( supportFragmentManager);

    }


    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new Keypad();
        }
        else{
            return new All_Contacts();
        }

    }

    @Override
    public int getCount() {

        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

return null;
    }
}
