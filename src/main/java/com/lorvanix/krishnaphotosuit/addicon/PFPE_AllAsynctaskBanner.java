/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvanix.krishnaphotosuit.addicon;

public class PFPE_AllAsynctaskBanner {
}
