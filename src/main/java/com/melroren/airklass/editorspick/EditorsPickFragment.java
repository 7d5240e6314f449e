package com.melroren.airklass.editorspick;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.melroren.airklass.InAppBrowserActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.GlideHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * 에디터 픽
 */
public final class EditorsPickFragment extends Fragment {
    /** {@link EditorsPickFragment}의 instance를 생성하는 데 필요한 함수들을 내뱉을 factory */
    public static final Factory FACTORY = new Factory();

    // views
    private ImageView mImg;

    // extra objects
    private final Lazy<AirKlassHelper> mGlobals =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new GlobalsInitializer(this, null, null));

    /**
     * The first call resolves the helper through Koin under a lock, and later calls reuse that
     * instance.
     */
    private AirKlassHelper getGlobals() {
        return mGlobals.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_editors_pick, container, false);

        // init views
        mImg = v.findViewById(R.id.img);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 각 EditorsPickItem의 세부사항
        Bundle args = requireArguments();
        // Keys must match those written by Factory.newInstance, and a missing key yields null.
        String title = args.getString("title");
        String link = args.getString("link");
        String bigImg = args.getString("big_img");

        // 큰 이미지
        GlideHelper
                .with(requireActivity())
                .load(bigImg)
                .centerCrop()
                .into(mImg);

        // 이미지가 클릭되었을 때 이뤄지는 작업들
        mImg.setOnClickListener(clickedView -> {
            Intent intent = new Intent(getActivity(), InAppBrowserActivity.class);

            // intent에 넣어야 할 세부사항
            intent.putExtra("title", title);
            // The helper is first needed here, so the Koin lookup happens on the first click, not
            // when the view is created.
            intent.putExtra("url", getGlobals().getUrl(link, "popup"));

            // 새로운 activity 열기
            startActivity(intent);
        });
    }

    public static final class Factory {
        /**
         * The private constructor leaves FACTORY as the only instance.
         */
        private Factory() {
        }

        /**
         * 새로운 {@link EditorsPickFragment} instance 생성.
         *
         * @param title 해당 에디터 픽 클래스 이름
         * @param link 해당 에디터 픽 클래스 링크
         * @param bigImg 해당 에디터 픽 클래스 큰 이미지
         *
         * @return 대응하는 {@link EditorsPickFragment}의 instance
         */
        public final Fragment newInstance(String title, String link, String bigImg) {
            // Values travel in the arguments Bundle so they survive the system recreating the
            // fragment through its no-argument constructor.
            Fragment fragment = new EditorsPickFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("link", link);
            arguments.putString("big_img", bigImg);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
