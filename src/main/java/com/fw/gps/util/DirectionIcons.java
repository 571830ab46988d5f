/*
 * Converts a heading in whole degrees into a resource id: either a direction label string or a
 * direction arrow drawable. Both methods split the circle into eight 45-degree sectors centred on
 * north, north-east, east and so on. The icon method first picks one of three drawable sets by
 * status, then applies the same sectors.
 */
package com.fw.gps.util;

import com.fw.gps.xinmai.gdchb.R;

public class DirectionIcons {
	// 将角度(度)映射到八个方向之一的名称 (a string resource, shown as the direction label)
	public static int getDirectionNameRes(int course) {
		// Because course is an int, the half-degree bounds fall between integers: 0 to 22 and 338
		// upward give north, 23 to 67 north-east, and 68 to 112 east. For example, 300 fails every
		// test and returns north-west from the final branch.
		if ((course >= 0) && course <= 22.5) {
			return R.string.direction_north;
		} else if (course > 337.5) {
			return R.string.direction_north;
		} else if (course > 22.5 && course <= 67.5) {
			return R.string.direction_north_east;
		} else if (course > 67.5 && course <= 112.5) {
			return R.string.direction_east;
		} else if (course > 112.5 && course <= 157.5) {
			return R.string.direction_south_east;
		} else if (course > 157.5 && course <= 202.5) {
			return R.string.direction_south;
		} else if (course > 202.5 && course <= 247.5) {
			return R.string.direction_south_west;
		} else if (course > 247.5 && course <= 292.5) {
			return R.string.direction_west;
		} else {
			return R.string.direction_north_west;
		}
	}

	// 按图标类型选择图标组, 再按角度选择方向
	public static int getDirectionIconResByType(int course,int status) {
		// status 3, 0 or 4 selects the cls set, 2 selects the cc set, and any other value
		// selects the s..s set. All three use the same angle sectors as getDirectionNameRes.
		if(status==3 || status==0  || status==4)
		{
			// The drawable suffixes do not run clockwise: the north sector maps to 8, north-east
			// to 2, east to 1 and north-west to 6. For example, course 90 with status 0 returns
			// direciton_cls_1.
			if ((course >= 0) && course <= 22.5) {
				return R.drawable.direciton_cls_8;
			} else if (course > 337.5) {
				return R.drawable.direciton_cls_8;
			} else if (course > 22.5 && course <= 67.5) {
				return R.drawable.direciton_cls_2;
			} else if (course > 67.5 && course <= 112.5) {
				return R.drawable.direciton_cls_1;
			} else if (course > 112.5 && course <= 157.5) {
				return R.drawable.direciton_cls_3;
			} else if (course > 157.5 && course <= 202.5) {
				return R.drawable.direciton_cls_4;
			} else if (course > 202.5 && course <= 247.5) {
				return R.drawable.direciton_cls_5;
			} else if (course > 247.5 && course <= 292.5) {
				return R.drawable.direciton_cls_7;
			} else {
				return R.drawable.direciton_cls_6;
			}
		}
		else if(status==2)
		{
			// Example: course 200 with status 2 falls in 158 to 202 and returns direciton_cc_4.
			if ((course >= 0) && course <= 22.5) {
				return R.drawable.direciton_cc_8;
			} else if (course > 337.5) {
				return R.drawable.direciton_cc_8;
			} else if (course > 22.5 && course <= 67.5) {
				return R.drawable.direciton_cc_2;
			} else if (course > 67.5 && course <= 112.5) {
				return R.drawable.direciton_cc_1;
			} else if (course > 112.5 && course <= 157.5) {
				return R.drawable.direciton_cc_3;
			} else if (course > 157.5 && course <= 202.5) {
				return R.drawable.direciton_cc_4;
			} else if (course > 202.5 && course <= 247.5) {
				return R.drawable.direciton_cc_5;
			} else if (course > 247.5 && course <= 292.5) {
				return R.drawable.direciton_cc_7;
			} else {
				return R.drawable.direciton_cc_6;
			}
		}
		else
		{
			// Reached for any status other than 0, 2, 3 or 4, for example 1.
			if ((course >= 0) && course <= 22.5) {
				return R.drawable.direciton_s8s;
			} else if (course > 337.5) {
				return R.drawable.direciton_s8s;
			} else if (course > 22.5 && course <= 67.5) {
				return R.drawable.direciton_s2s;
			} else if (course > 67.5 && course <= 112.5) {
				return R.drawable.direciton_s1s;

			} else if (course > 112.5 && course <= 157.5) {
				return R.drawable.direciton_s3s;
			} else if (course > 157.5 && course <= 202.5) {
				return R.drawable.direciton_s4s;
			} else if (course > 202.5 && course <= 247.5) {
				return R.drawable.direciton_s5s;
			} else if (course > 247.5 && course <= 292.5) {
				return R.drawable.direciton_s7s;
			} else {
				return R.drawable.direciton_s6s;
			}
		}

	}
}
