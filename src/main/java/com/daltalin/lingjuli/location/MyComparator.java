/*
 * Compares beans by getters built from field names, e.g. "distance" to getDistance, stopping at
 * the first field that differs. The getter is looked up on o1's class, so both objects need it,
 * and its values must be Comparable; any failure becomes IllegalArgumentException. No fields means
 * every pair is equal.
 */
package com.daltalin.lingjuli.location;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * 按属性名比较Bean(通过get方法取值),前面的属性优先;order为1时升序,否则降序
 */
public class MyComparator implements Comparator<Object> {
	private String[] fieldNames;
	private int order;

	public MyComparator(String[] fieldNames, int order) {
		this.fieldNames = fieldNames;
		this.order = order;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int compare(Object o1, Object o2) {
		try {
			for (String fieldName : fieldNames) {
				String getter = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				Method method = o1.getClass().getMethod(getter);
				int result = ((Comparable) method.invoke(o1)).compareTo(method.invoke(o2));
				if (result != 0) {
					return order == 1 ? result : -result;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return 0;
	}
}
