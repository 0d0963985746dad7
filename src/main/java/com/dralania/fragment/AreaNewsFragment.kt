/*
 * Loads a list of areas over the network and shows one list page per area in a ViewPager, with a
 * SmartTabLayout for the titles and a text view naming the current area. initView starts the
 * request off the main thread. On the main thread, onNext refills areas and calls setData. setData
 * builds or reuses the page fragments, wires up the pager, tabs and page listener, then asks for
 * the location. areas and fragments belong to the fragment instance, so they outlast a rebuilt
 * view.
 */
package com.dralania.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.newsmodule.view.GradientColorTextView
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.model.AreaMod
import com.ogaclejapan.smarttablayout.SmartTabLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class AreaNewsFragment :  HqyNavFragment() {

    override fun getLayoutResID(): Int {
        return R.layout.fragment_area_news3
    }

    override fun initView() {
        navPaddingTopMatch()
        val catalogItem = fragmentArguments.getParcelable<CatalogItem>("catalog")


  // The request runs on the io scheduler and results arrive on the main thread, because onNext
  // touches views.
  DataInvokeUtil.ziMeiTiApi.getSecondNav("10",0).subscribeOn(Schedulers.io())
      .observeOn(
          AndroidSchedulers.mainThread()
      )
      .subscribe( object :Observer<JSONObject>{
          override fun onSubscribe(d: Disposable) {

          }

          override fun onNext(t: JSONObject) {
              if (view == null) return // the page was left before the areas arrived
              // Only a true state with a data array replaces the areas; a false state or a missing
              // array leaves the current pages as they are.
              if(t.optBoolean("state")){
                 val dataArray=t.optJSONArray("data")
                  dataArray?.also {
                      areas.clear()
                      for (i in 0 until it.length()){
                          val obj=it.optJSONObject(i)
                          val id=obj.optString("id")
                          val name=obj.optString("name")
                          // A missing sname becomes an empty string instead of failing the row.
                          val appkey=obj.optString("sname","")
                          areas.add( AreaMod(id,name,appkey))
                      }
                      setData()

                  }

              }
          }

          override fun onError(e: Throwable) {

          }

          override fun onComplete() {

          }

      })



    }



     /**
      * Holds the areas in the same order as the pager pages, so onPageSelected can read the area
      * for a position directly.
      */
     val areas:MutableList<AreaMod>  = mutableListOf<AreaMod>()
     val titles = mutableListOf<String>()
     val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    private fun setData(){


        val fragAdapter = MicroLiveTableAdaptor(childFragmentManager, fragments)

        // A view rebuilt while the instance is kept reuses the area pages that the child manager
        // still holds, rather than adding them again.
        val reuse = fragments.isNotEmpty()
        areas.forEachIndexed { index, areaMod ->

            if (!reuse) fragments.add(AreaListFragment2.newInstance(areaMod.id, areaMod.appKey
            ))

            // Titles are keyed by index; for example, three areas give keys 0, 1 and 2 for the
            // three tabs.
            fragAdapter.titile.put(index, areaMod.area)

        }

        // onNext returns when the fragment's view is gone, so it exists here.
        val viewPager = view!!.findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = view!!.findViewById<SmartTabLayout>(R.id.tabLayout)
        val areaName = view!!.findViewById<GradientColorTextView>(R.id.areaName)

        //为viewpager设置适配器
        viewPager.adapter = fragAdapter

        //为SmartTabLayout设置显示某页面的标题
        tabLayout.setViewPager(viewPager)
        // An empty "data" array leaves the name blank.
        areaName.text =areas.getOrNull(0)?.area
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                areaName.text =areas.get(position).area

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // The location request runs last, once the adapter holds every page and title, and the
        // listener receives that adapter and this fragment.
        PermissionUtil.getLocation(
            requireContext(),
            AreaLocationListener(fragAdapter, this@AreaNewsFragment)
        )

    }



}
