package adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The quotes of one tab in a ListView, one text row each.
 */
class QuotesAdapter(context: Context, quotes: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, quotes)
