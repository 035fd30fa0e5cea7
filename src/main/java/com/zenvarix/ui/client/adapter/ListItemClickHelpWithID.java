/*
 * Callback for a row click that also receives row, position, id and description.
 */
package com.zenvarix.ui.client.adapter;

import android.view.View;

public interface ListItemClickHelpWithID {
    void onClick(View v, View convertView, int position, int id, String desc);
}
