/*
 * Static name and package lists and load flags, shared process-wide through class fields.
 */
package com.lorvanix.krishnaphotosuit;

import java.util.ArrayList;

public class PFPE_Grid_Utils  {

    public static ArrayList<String> namearr;
    public static ArrayList<String> packArr;
    public static boolean load=false;
    public static boolean packageisLoad=false;
}
