/*
 * Typed lookups of a fragment's views by id through requireView. requireView throws
 * IllegalStateException when the fragment has no view, so these work only while that view exists.
 */
package kotlinx.android.synthetic.main.fm_fragment

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.view.XSmartRefreshLayout

val Fragment.refresh_layout: XSmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.rvFm: RecyclerView get() = requireView().findViewById(R.id.rvFm)
val Fragment.componentContainer: LinearLayout get() = requireView().findViewById(R.id.componentContainer)
