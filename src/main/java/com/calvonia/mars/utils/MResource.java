/*
 * Finds resource ids by reflecting over the nested classes of com.calvonia.mars.R, matching the
 * type and field by name. getResString uses this lookup with the SDK context to fetch a string.
 */
package com.calvonia.mars.utils;

import android.content.Context;

import com.calvonia.mars.MarsSDK;

public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        // Stays 0 when no class or field matches or reflection throws; the exception is printed,
        // not rethrown. The context argument is not used.
        int id = 0;
        try {
            // getClasses returns nested classes such as com.calvonia.mars.R$string, so the text
            // after "$" (here "string") is compared with className.
            Class[] cla = Class.forName("com.calvonia.mars.R").getClasses();
            Class desireClass = null;
            for (Class c : cla) {
                // Looking for the R inner class named className
                if (c.getName().split("\\$")[1].equals(className)) {
                    desireClass = c;
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static final int getIdByName(String className, String name) {

        return getIdByName(MarsSDK.getContext(), className, name);
    }

    public static final String getResString(String name) {
        // An unknown name yields id 0, which getString rejects with Resources.NotFoundException.
        return MarsSDK.getContext().getString(getIdByName("string", name));
    }
}
