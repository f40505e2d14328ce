/*
 * Arranges a flat list of menus into RecyclerView rows of `columns` equal-width buttons. Each row
 * is a horizontal LinearLayout built in code. On bind, the row is cleared and filled with
 * BottomActionBtn views for its slice of the list.
 */
package com.norvinor.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.view.BottomActionBtn;

import java.util.List;

public class MenuRowAdapter extends RecyclerView.Adapter<MenuRowAdapter.RowViewHolder> {
    private Context context;
    /**
     * Must be at least 1. It sets both the row count and the weight sum.
     */
    private int columns;
    private List<Menu> menus;
    public MenuRowAdapter(int columns, List<Menu> menus) {
        this.columns = columns;
        this.menus = menus;
    }

    // 添加菜单按钮
    private void addMenuButton(LinearLayout rowLayout, Menu menu) {
        BottomActionBtn menuButton = new BottomActionBtn(rowLayout.getContext(), menu);
        // A width of 0 with weight 1, against a weight sum of columns, gives each button 1/columns
        // of the row. For example, with 4 columns a last row of 2 buttons leaves half the row
        // empty instead of stretching them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        rowLayout.addView(menuButton, params);
    }


    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setWeightSum(columns);
        return new RowViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // The 1f forces float division so the last partial row is counted. For example, 10 menus
        // in 4 columns is 2.5, rounded up to 3 rows.
        return (menus == null ? 0 : ((int)Math.ceil(1f * menus.size() / columns)));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int row) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        // A recycled holder still holds the buttons of another row.
        layout.removeAllViews();

        // The row covers indices [row*columns, row*columns+columns). For example, row 2 with 4
        // columns covers 8 to 11.
        int index = row * columns;
        int nextRowIndex = index + columns;
        while (index < nextRowIndex) {
            // Ends the last partial row at the end of the list.
            if (index > menus.size() - 1) {
                break;
            }
            Menu menu = menus.get(index);
            // A null entry adds no button, so that row holds fewer buttons and the rest move left.
            if (menu == null) {
                index++;
                continue;
            }
            index++;
            addMenuButton(layout, menu);
        }
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        public RowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
