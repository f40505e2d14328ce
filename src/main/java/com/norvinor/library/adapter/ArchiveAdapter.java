/*
 * Shows a list of archive beans as rows, each with an optional screenshot, name, time and up to
 * four action buttons, and passes button clicks to one ArchiveActionListener. The pixel sizes are
 * read once, in the constructor. setArchives replaces the list and removeArchive drops one entry;
 * both refresh the list. getView reuses recycled rows through a holder stored in the view's tag,
 * and it sets the picture, the row height and every button on each bind.
 */
package com.norvinor.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.ResDimens;
import com.norvinor.ResLayouts;
import com.norvinor.ResourceIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.util.ImageUtils;

import java.io.File;
import java.util.List;

public class ArchiveAdapter extends BaseAdapter {
    /**
     * Width and height requested when decoding a screenshot bitmap.
     */
    private int imageSize;
    /**
     * Height of the info area when a screenshot is shown; emptyHeight is the height used when
     * there is none.
     */
    private int imageHeight;
    private int emptyHeight;
    /**
     * Null means no rows. The list is kept by reference, so removeArchive also changes the
     * caller's list.
     */
    private List<ArchiveBean> archives;
    /**
     * May be null; clicks are then ignored.
     */
    private ArchiveActionListener listener;

    public ArchiveAdapter() {
        // Needs the App context to exist when the adapter is built. getDimensionPixelOffset
        // truncates the scaled value to an int.
        imageSize = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_160);
        imageHeight = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_80);
        emptyHeight = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_60);
    }

    @Override
    public ArchiveBean getItem(int position) {
        // With a list set, a position outside it throws from List.get instead of returning null.
        if (archives == null) {
            return null;
        }
        return archives.get(position);
    }

    /**
     * Later entries shift down by one. notifyDataSetChanged rebinds the rows, so their click
     * listeners capture the new positions.
     */
    public void removeArchive(int position) {
        if (archives == null) {
            return;
        }
        archives.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(ArchiveActionListener listener) {
        this.listener = listener;
    }

    /**
     * Null is allowed and shows an empty list through getCount.
     */
    public void setArchives(List<ArchiveBean> archives) {
        this.archives = archives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (archives == null) {
            return 0;
        }
        return archives.size();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArchiveViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new ArchiveViewHolder();
            // With a null root, the layout_ attributes on the item layout's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(ResLayouts.item_archive, null);
            holder.layoutInfo = convertView.findViewById(ResourceIds.layout_info);
            holder.pictureView = convertView.findViewById(ResourceIds.iv_picture);
            holder.nameView = convertView.findViewById(ResourceIds.tv_name);
            holder.timeView = convertView.findViewById(ResourceIds.tv_time);
            holder.shareButton = convertView.findViewById(ResourceIds.btn_share_archive);
            holder.readButton = convertView.findViewById(ResourceIds.btn_read_archive);
            holder.coverButton = convertView.findViewById(ResourceIds.btn_cover_archive);
            holder.deleteButton = convertView.findViewById(ResourceIds.btn_delete_archive);

            // The stored holder lets recycled rows skip the findViewById lookups in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ArchiveViewHolder) convertView.getTag();
        }

        // No null check is needed here: getCount is 0 when archives is null, so the list asks for
        // no rows then.
        final ArchiveBean archive = archives.get(position);

        // 截屏图片文件
        File file = null;
        // A null or empty path leaves file null, and the row is drawn without a picture.
        if (!TextUtils.isEmpty(archive.getLocalPicturePath())) {
            file = new File(archive.getLocalPicturePath());
        }

        // 更新图片
        ViewGroup.LayoutParams layoutParams = holder.layoutInfo.getLayoutParams();
        // The path must also point to an existing file. For example, a stored path whose file was
        // deleted gets the emptyHeight layout.
        if (file != null && file.exists()) {
            layoutParams.height = imageHeight;
            holder.pictureView.setVisibility(View.VISIBLE);

            // 实例化图片
            Bitmap bitmap = ImageUtils.loadBitmap(archive.getLocalPicturePath(), imageSize, imageSize);
            // Clearing the image stops a recycled row from keeping the previous archive's picture.
            if (bitmap == null) {
                holder.pictureView.setImageDrawable(null);
            } else {
                holder.pictureView.setImageBitmap(bitmap);
            }
        } else {
            layoutParams.height = emptyHeight;
            holder.pictureView.setVisibility(View.GONE);
            holder.pictureView.setImageDrawable(null);
        }

        // The params object was changed in place. Setting it again makes the view lay out at the
        // new height.
        holder.layoutInfo.setLayoutParams(layoutParams);

        // 存档名称
        holder.nameView.setText(archive.getName());
        // 更新时间
        holder.timeView.setText(archive.getFileTime());

        // 分享存档
        holder.shareButton.setVisibility(OperateManager.marketGameId != 0 && archive.getType() != 9 && !OperateManager.isHideScreen() ? View.VISIBLE : View.GONE);
        // Visibility and listeners are reset on every bind, so a recycled row acts on its current
        // archive and position. Share shows only when the market game id is nonzero, the type is not 9 and
        // the screen is not hidden.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Share passes the whole bean, while the other buttons pass only the id. The
                    // position is the one captured at bind time.
                    listener.onShareClick(archive, position);
                }
            }
        });

        // 读档
        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReadClick(archive.getId(), position);
                }
            }
        });

        // 覆盖存档
        holder.coverButton.setVisibility(archive.getType() == 0 ? View.VISIBLE : View.GONE);
        // The listener is set even while the button is GONE, but a GONE view receives no clicks.
        holder.coverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCoverClick(archive.getId(), position);
                }
            }
        });

        // 删除存档
        holder.deleteButton.setVisibility(archive.getType() == 0 || archive.getType() == 9 ? View.VISIBLE : View.GONE);
        // For example, a type 9 row shows read and delete only. A type 0 row shows read, cover and
        // delete, plus share when its conditions hold. Any other type shows read, plus share when
        // allowed.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(archive.getId(), position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the eight views of one row so binding does not look them up again.
     */
    static class ArchiveViewHolder {
        ViewGroup layoutInfo;
        ImageView pictureView;
        TextView nameView;
        TextView timeView;
        Button shareButton;
        Button readButton;
        Button coverButton;
        Button deleteButton;
    }

    /**
     * One callback per button, each given the row position from bind time.
     */
    public interface ArchiveActionListener {
        void onShareClick(ArchiveBean archive, int position);

        void onReadClick(int archiveId, int position);

        void onCoverClick(int archiveId, int position);

        void onDeleteClick(int archiveId, int position);

    }
}
