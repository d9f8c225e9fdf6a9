/*
 * Reads and writes tb_area rows as AreaBean objects through DdTools. Each method opens the
 * database, does its work and closes it again, so callers need no setup. getAllAreaInfo walks a
 * cursor over the rows and copies five columns into each bean. addAreaInfo turns beans into string
 * arrays and inserts them in one batch.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {

	private DdTools db = null;

	public AreaDao(Context context) {
		if (db == null)
			db = new DdTools(context);
	}

	public List<AreaBean> getAllAreaInfo() {
		db.open();
		Cursor cursor = db.querys("tb_area", null, null);
		List<AreaBean> list = new ArrayList<AreaBean>();
		// On an empty table the cursor is already after the last row, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AreaBean root = new AreaBean();
			root.setArea_id(cursor.getString(cursor
					.getColumnIndex(AreaTable.AREA_ID)));
			root.setArea_name(cursor.getString(cursor
					.getColumnIndex(AreaTable.AREA_NAME)));
			root.setArea_lon(cursor.getString(cursor
					.getColumnIndex(AreaTable.AREA_LON)));
			root.setArea_lat(cursor.getString(cursor
					.getColumnIndex(AreaTable.AREA_LAT)));
			root.setArea_cityid(cursor.getString(cursor
							.getColumnIndex(AreaTable.AREA_CITY)));
			list.add(root);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return list;
	}

	public void addAreaInfo(List<AreaBean> areaBeans) {
		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < areaBeans.size(); i++) {
			// Field order must match AreaTable.TB_AREA, because insertBatch pairs values with
			// columns by index.
			String[] areaBean = new String[] {
					areaBeans.get(i).getArea_id(),
					areaBeans.get(i).getArea_name(),
					areaBeans.get(i).getArea_lon(),
					areaBeans.get(i).getArea_lat(),
					areaBeans.get(i).getArea_cityid()
			};
			val.add(areaBean);
		}
		db.insertBatch(AreaTable.TB_AREA, val, AreaTable.TABLE_NAME);
		db.close();
	}
}
