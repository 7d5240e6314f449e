package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.attachment.api.AttachmentDownloadApi;
import com.melroren.airklass.attachment.api.AttachmentDownloader;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the attachment downloader. Unlike the repositories that read user settings, it needs no
 * preferences instance, only the context, helper and network utility.
 */
final class RemoteStoreFactory2 extends m_2<AttachmentDownloadApi>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, AttachmentDownloadApi> {
    public static final RemoteStoreFactory2 INSTANCE = new RemoteStoreFactory2();

    RemoteStoreFactory2() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final AttachmentDownloadApi m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "it");
        return new AttachmentDownloader((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}
