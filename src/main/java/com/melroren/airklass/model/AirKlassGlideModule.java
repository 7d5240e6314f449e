package com.melroren.airklass.model;

import android.content.Context;

import com.bumptech.glide.c;
import com.bumptech.glide.d;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.o.b0.f_2;
import com.bumptech.glide.p.a_2;

public class AirKlassGlideModule extends a_2 {


    @Override
    public void applyOptions(Context context, d builder) {
        // Size handed to f_2 in bytes: 30 * 1024 * 1024 = 31,457,280. registerComponents adds
        // nothing.
        int sizeBytes = 30 * 1024 * 1024; //30 MB
        builder.b(new f_2(context, sizeBytes));
    }

    @Override
    public void registerComponents(Context context, c glide, i_2 registry) {
    }


}
