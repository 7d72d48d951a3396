package models

import android.graphics.drawable.Drawable

/**
 * One entry of the editor's tool rows: its title, its icon and whether it is the checked tool.
 */
class BackgroundItem(var name: String?, var icon: Drawable?, var selected: Boolean?)
