package com.melroren.airklass.editorspick;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.melroren.airklass.editorspick.model.EditorsPickDataDetail;

import java.util.List;

/**
 * 대응하는 {@link EditorsPickDataDetail}의 current item을 나타내는 Fragment를 생성하는 PagerAdapter
 */
public final class EditorsPickPagerAdapter extends FragmentStateAdapter {
    /** the {@link EditorsPickDataDetail} items to show */
    private final List<EditorsPickDataDetail> items;

    public EditorsPickPagerAdapter(FragmentActivity fragmentActivity, List<EditorsPickDataDetail> data) {
        super(fragmentActivity);
        items = data;
    }

    @Override
    public Fragment createFragment(int position) {
        // Called only when there are items (see getItemCount). Example: position 7 with 3 items
        // shows item 1.
        EditorsPickDataDetail item = items.get(position % items.size());
        String title = item.getTitle();
        String link = item.getLink();
        String bigImg = item.getBigImageUrl();

        return EditorsPickFragment.FACTORY.newInstance(title, link, bigImg);
    }

    @Override
    public int getItemCount() {
        // Reports MAX_VALUE pages so swiping seems endless over the items; none when there are none.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
