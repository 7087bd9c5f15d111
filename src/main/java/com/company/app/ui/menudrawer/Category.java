/*
 * Holds a single title string, set only through the package-private constructor.
 */
package com.company.app.ui.menudrawer;

public class Category {
   String mTitle;

   Category(String title) {
      mTitle = title;
   }
}
