/*
 * Looks up constants in Android's internal resource classes by reflection, from a type name such
 * as "layout" and a field name. Each typed helper hands a fixed type to one of two general
 * lookups, one returning a single int and one an int array. Failures are printed and never thrown,
 * so callers test for -1 or null.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.resource;

import java.lang.reflect.Field;

/**
 * Android中系统隐藏属性和方法
 *
 */
public class SystemResourceManager {


    // 调用系统隐藏的Resource方法
    // 我们利用反射机制来实现这些隐藏方法的调用和功能拓展
    public static int getResourceId(String id) {
        // Shorthand for the "id" type; the other single-value helpers below do the same with their
        // own fixed type.
        return getResourceId("id", id);
    }


    /**
     * 获取系统隐藏类中的layout id
     */
    public static int getResourceLayoutId(String id) {

        return getResourceId("layout", id);
    }

    /**
     * 获取系统隐藏类中的styleable id
     */

    public static int getResourceStyleableId(String id) {

        return getResourceId("styleable", id);
    }


    /**
     * 获取系统隐藏类中的styleable id数组
     */
    public static int[] getResourceStyleableIds(String id) {

        return getResourceIds("styleable", id);
    }

    /**
     * 获取系统隐藏类中的attr id
     */
    public static int getResourceAttrId(String id) {

        return getResourceId("attr", id);
    }

    /**
     * ID就是各种资源的唯一整数描述，根据参数type，name反射取到对应的资源id，失败返回-1
     */
    public static int getResourceId(String resourceType, String id) {
        // Stays -1 unless the reflection succeeds, so a missing class, a missing field or denied
        // access all end up as -1.
        int resourceId = -1;
        try {
            // The "$" names a nested class, so type "layout" resolves to
            // com.android.internal.R$layout.
            Class<?> resourceClass = Class.forName("com.android.internal.R$"
                    + resourceType);
            Field field = resourceClass.getDeclaredField(id);
            // setAccessible allows a non-public field to be read, and get(null) reads it as a
            // static field with no instance.
            field.setAccessible(true);
            // Only the three exceptions below are caught; a field whose value is not an Integer
            // raises a ClassCastException that reaches the caller.
            resourceId = (Integer) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    /**
     * 根据参数type，name反射取到对应的资源id数组，失败返回null
     */
    public static int[] getResourceIds(String resourceType, String id) {
        // Stays null on any of the caught failures, mirroring the -1 of the single-id lookup.
        int[] resourceIds = null;
        try {
            Class<?> resourceClass = Class.forName("com.android.internal.R$"
                    + resourceType);
            Field field = resourceClass.getDeclaredField(id);
            field.setAccessible(true);
            // Suits styleable entries declared as int arrays; a field holding a single int fails
            // the cast here.
            resourceIds = (int[]) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resourceIds;
    }


}
