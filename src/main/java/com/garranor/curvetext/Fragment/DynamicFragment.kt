/*
 * Shows one category of quotes in a list and passes the tapped quote to the host activity.
 * onCreateView takes the category from the tab position in the fragment arguments. It then loads
 * the matching string array off the main thread inside lifecycleScope. Back on the main thread it
 * builds the adapter and the click listener, and both read the shared quotes field. onResume
 * re-applies any saved language before the fragment shows again.
 */
package com.garranor.curvetext.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import adapter.QuotesAdapter
import com.garranor.curvetext.Activity.Activity_Quotes
import com.garranor.curvetext.Activity_AddMoreText
import com.garranor.curvetext.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.locale.LocaleHelper
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem

class DynamicFragment : Fragment() {

    var adapter: QuotesAdapter? = null
    var listView: ListView? = null
    var category = 0
    /**
     * Stays null until the load coroutine assigns it, and is then shared by the adapter and the
     * click listener.
     */
    var quotes: Array<String>? = null

    interface QuotesFragmentListener {
        fun onClick(quote: String)
    }

    override fun onResume() {
        try {
            // The locale is only re-applied when a saved language exists, and any exception is
            // swallowed so the current locale stays in use.
            if (LocaleHelper.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper.applyLocale(requireActivity())
            }
        } catch (e: Exception) {
            e.message
        }

        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_list, container, false)
        try {
            // The category is the tab position the pager adapter put in the arguments. If the
            // lookup throws, it stays 0 and the attitude quotes load.
            category = FragmentPagerItem.getPosition(arguments)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listView = rootView.findViewById<View>(R.id.listView) as ListView
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Positions 0 through 5 each pick one resource array; any other value matches no
                // branch and leaves quotes unchanged.
                when (category) {
                    0 -> {
                        quotes = resources.getStringArray(R.array.attitude)
                    }
                    1 -> {
                        quotes = resources.getStringArray(R.array.love)
                    }
                    2 -> {
                        quotes = resources.getStringArray(R.array.Inspirational)
                    }
                    3 -> {
                        quotes = resources.getStringArray(R.array.Success)
                    }
                    4 -> {
                        quotes = resources.getStringArray(R.array.Life)
                    }
                    5 -> {
                        quotes = resources.getStringArray(R.array.Failure)
                    }
                }
            }
            // This runs after withContext returns on the launching dispatcher, so quotes has
            // already been filled for categories 0 to 5.
            adapter = QuotesAdapter(requireContext(), quotes!!)
            listView!!.adapter = adapter
            listView!!.onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    if (activity is Activity_Quotes) (activity as Activity_Quotes).onClick(
                        quotes!![position]
                    ) else (activity as Activity_AddMoreText).onClick(quotes!![position])
                }
        }
        return rootView
    }

    companion object {

        /**
         * Stores the given int under the key "someInt" in a fresh argument bundle.
         */
        fun newInstance(someInt: Int): DynamicFragment {
            val myFragment = DynamicFragment()
            val args = Bundle()
            args.putInt("someInt", someInt)
            myFragment.arguments = args

            return myFragment
        }
    }
}
