package com.hs.jmh.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.FileEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files to /attaches and reports the attachment ids; opens attachment URLs.
 */
public class UploadFileUtils {
    private final Context mContext;

    public UploadFileUtils(Context context) {
        mContext = context;
    }

    /**
     * Uploads one file of the given type (1 avatar, 2 img, 6 doc, ...); onUp gets its id.
     */
    public void upFile(String path, int type, CallBack callBack) {
        ApiSubscribe.baseSubscribe(ApiMethods.uploadFile(new File(path), type), new ObserverOnNextListener<List<FileEntity>>(mContext) {
            @Override
            protected void onNext(BaseEntity<List<FileEntity>> baseEntity) {
                // Only the first returned entity's id is reported. The list upload goes on only
                // through this onNext.
                callBack.onUp("" + baseEntity.getData().get(0).getId());
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    /**
     * Uploads the files one after another; onAllUp gets the ids in path order once all are up.
     */
    public void upFileLIst(List<String> paths, int type, CallBack callBack) {
        upNext(paths, type, new ArrayList<>(), callBack);
    }

    private void upNext(List<String> paths, int type, List<String> ids, CallBack callBack) {
        // ids holds one id per finished path, so its size is the index of the next path. An empty
        // paths list reports at once.
        if (ids.size() == paths.size()) {
            callBack.onAllUp(ids);
            return;
        }
        // Each file shows its own loading dialog while it uploads.
        upFile(paths.get(ids.size()), type, new CallBack() {
            @Override
            public void onUp(String id) {
                ids.add(id);
                upNext(paths, type, ids, callBack);
            }
        });
    }

    /**
     * Hands the attachment URL to the system (browser / downloader).
     */
    public static void downLoadAPK(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Both methods do nothing by default, so a caller overrides only the one it needs.
     */
    public static abstract class CallBack {
        public void onUp(String id) {
        }

        public void onAllUp(List<String> ids) {
        }
    }
}
