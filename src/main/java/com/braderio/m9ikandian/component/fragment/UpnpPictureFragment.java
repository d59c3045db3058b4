/*
 * Lists the phone's media files grouped by the folder they sit in, and sends the path of a tapped
 * file through the command bus. loadFolders reads one table newest first and builds one bean per
 * folder, recording its file count and its first four paths as previews. openFolder is state
 * shared by showFolder, the adapter and onClick: when it is null the list shows folder rows,
 * otherwise it shows the files of that folder. A tap is routed by the view's tag, which
 * onBindViewHolder sets, to either showFolder or sendToBox. Subclasses change only getMediaUri to
 * list another media table.
 */
package com.braderio.m9ikandian.component.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.message.FilePathMessage;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.activity.CameraActivity;
import com.braderio.m9ikandian.entity.IconifiedText;
import com.braderio.m9ikandian.entity.bean.UpnpRecyclerBean;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandianyk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片投屏：手机上的图片按文件夹列出（前四张预览与数量），点选文件发给已连接的电视（ctrl 47）
 */
public class UpnpPictureFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult matches to know the storage request was
     * answered.
     */
    private static final int REQUEST_STORAGE = 112;

    /**
     * Rebuilt on each loadFolders and read by the adapter by position, so its order is the order
     * of the rows on screen.
     */
    protected List<UpnpRecyclerBean> folders = new ArrayList<>();
    //当前打开的文件夹，null 时列出文件夹
    protected UpnpRecyclerBean openFolder;
    private RecyclerView.Adapter adapter;
    private TextView backView;
    private TextView emptyView;

    //媒体库的表，视频、音乐页覆盖
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_upnp_media, container, false);
        backView = root.findViewById(R.id.tv_upnp_back);
        emptyView = root.findViewById(R.id.tv_upnp_empty);
        backView.setOnClickListener(this);
        //图片页可拍照
        if (getMediaUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            root.findViewById(R.id.tv_upnp_camera).setVisibility(View.VISIBLE);
            root.findViewById(R.id.tv_upnp_camera).setOnClickListener(this);
        }
        RecyclerView list = root.findViewById(R.id.rv_upnp_media);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MediaAdapter();
        list.setAdapter(adapter);
        // With the permission already held, the list loads at once. Otherwise loading waits for
        // onRequestPermissionsResult, and on a denial loadFolders is never called, so no folders
        // are listed.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because only one permission is asked for. A cancelled
        // request arrives with an empty array and loads nothing.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        }
    }

    //按所在文件夹归组
    protected void loadFolders() {
        // LinkedHashMap keeps the order in which folders are first met. Because rows arrive newest
        // first, folders are ordered by their newest file and each folder's files stay newest
        // first. For example, rows a/1.jpg, b/2.jpg, a/3.jpg give folder a with two files, then
        // folder b with one.
        Map<String, UpnpRecyclerBean> map = new LinkedHashMap<>();
        Cursor cursor = getContext().getContentResolver().query(getMediaUri(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor still clears the list and shows the empty view through showFolder.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) continue;
                File parent = new File(path).getParentFile();
                // A path with no parent is grouped under one shared key and is shown with the name
                // "/".
                String key = parent == null ? "" : parent.getAbsolutePath();
                UpnpRecyclerBean bean = map.get(key);
                if (bean == null) {
                    bean = new UpnpRecyclerBean();
                    bean.setFolderName(parent == null ? "/" : parent.getName());
                    bean.setPathList(new ArrayList<IconifiedText>());
                    map.put(key, bean);
                }
                bean.getPathList().add(new IconifiedText(path));
                // The count is rewritten on every row, so it ends equal to the list size. Previews
                // are set only at counts 1 to 4, so in a two-file folder the third and fourth stay
                // null and preview clears those images.
                int count = bean.getPathList().size();
                bean.setImageCounts(count);
                if (count == 1) bean.setFirstImagePath(path);
                else if (count == 2) bean.setSecondImagePath(path);
                else if (count == 3) bean.setThirdImagePath(path);
                else if (count == 4) bean.setFourthImagePath(path);
            }
            cursor.close();
        }
        folders.clear();
        folders.addAll(map.values());
        // After a reload the screen always returns to the folder list.
        showFolder(null);
    }

    protected void showFolder(UpnpRecyclerBean folder) {
        openFolder = folder;
        backView.setVisibility(folder == null ? View.GONE : View.VISIBLE);
        // The empty view follows the folder list only, not the size of an open folder.
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        // A full refresh is needed because switching openFolder changes both the view type and the
        // item count.
        adapter.notifyDataSetChanged();
    }

    //点选的文件推给电视
    protected void sendToBox(String path) {
        FilePathMessage message = new FilePathMessage();
        message.filePath = path;
        CommandBus.getInstance().send(message);
        ToastUtil.show(getContext(), getString(R.string.upnp_sent, new File(path).getName()));
    }

    @Override
    public void onClick(View v) {
        // The back and camera buttons are matched by id first. List rows are told apart by the
        // type of their tag.
        if (v.getId() == R.id.tv_upnp_back) {
            showFolder(null);
        } else if (v.getId() == R.id.tv_upnp_camera) {
            startActivity(new Intent(getContext(), CameraActivity.class));
        } else if (v.getTag() instanceof UpnpRecyclerBean) {
            showFolder((UpnpRecyclerBean) v.getTag());
        } else if (v.getTag() instanceof IconifiedText) {
            sendToBox(((IconifiedText) v.getTag()).getText());
        }
    }

    /**
     * A null path clears the image, so a recycled row does not keep a preview from a folder it
     * showed before.
     */
    private void preview(ImageView view, String path) {
        if (path == null) {
            view.setImageDrawable(null);
        } else {
            Glide.with(this).load(new File(path)).into(view);
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Every row has the same type in a given mode: 0 means folder rows and 1 means file
            // rows. Switching mode makes RecyclerView inflate the other layout.
            return openFolder == null ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 0 ? R.layout.item_upnp_folder : R.layout.item_upnp_file;
            // The anonymous subclass is needed because ViewHolder is abstract. Child views are
            // looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View item = holder.itemView;
            if (openFolder == null) {
                UpnpRecyclerBean bean = folders.get(position);
                preview((ImageView) item.findViewById(R.id.iv_upnp_first), bean.getFirstImagePath());
                preview((ImageView) item.findViewById(R.id.iv_upnp_second), bean.getSecondImagePath());
                preview((ImageView) item.findViewById(R.id.iv_upnp_third), bean.getThirdImagePath());
                preview((ImageView) item.findViewById(R.id.iv_upnp_fourth), bean.getFourthImagePath());
                ((TextView) item.findViewById(R.id.tv_upnp_folder_name)).setText(bean.getFolderName());
                ((TextView) item.findViewById(R.id.tv_upnp_folder_count)).setText(String.valueOf(bean.getImageCounts()));
                // The bean tag makes onClick open this folder.
                item.setTag(bean);
            } else {
                IconifiedText file = openFolder.getPathList().get(position);
                preview((ImageView) item.findViewById(R.id.iv_upnp_file), file.getText());
                ((TextView) item.findViewById(R.id.tv_upnp_file_name)).setText(new File(file.getText()).getName());
                // The file tag makes onClick send this path.
                item.setTag(file);
            }
            item.setOnClickListener(UpnpPictureFragment.this);
        }

        @Override
        public int getItemCount() {
            // Must match the mode used in getItemViewType and onBindViewHolder, or positions would
            // index the wrong list.
            return openFolder == null ? folders.size() : openFolder.getPathList().size();
        }
    }
}
