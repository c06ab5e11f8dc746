/*
 * Sorts a list in place by reflectively calling a named public no-argument method on each element
 * and comparing the Comparable results.
 */
package com.sollanex.tkb.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按元素的某个无参取值方法排序（原地排序）；sort 为 "desc" 时降序，否则升序。
 */
public class SortList<E> {

	public void Sort(List<E> list, final String method, final String sort) {
		Collections.sort(list, new Comparator<E>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public int compare(E a, E b) {
				try {
					// The method is looked up on each element's own runtime class for every
					// comparison, so mixed element classes work as long as each declares a method
					// with that name.
					Method m1 = a.getClass().getMethod(method);
					Method m2 = b.getClass().getMethod(method);
					Comparable v1 = (Comparable) m1.invoke(a);
					Comparable v2 = (Comparable) m2.invoke(b);
					int result;
					if (v1 == null || v2 == null) {
						// Null values sort before non-null ones in ascending order and after them
						// with desc.
						result = v1 == v2 ? 0 : (v1 == null ? -1 : 1);
					} else {
						result = v1.compareTo(v2);
					}
					return "desc".equals(sort) ? -result : result;
				} catch (Exception e) {
					// Any lookup, invoke or cast failure aborts the sort with
					// IllegalArgumentException that names the method.
					throw new IllegalArgumentException("cannot sort by " + method, e);
				}
			}
		});
	}
}
