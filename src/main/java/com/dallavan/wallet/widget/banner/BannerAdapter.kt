/*
 * Bridges an IBanner to RecyclerView. View holders get a ViewBinding that is inflated through
 * reflection on the banner's declared type arguments. Binding hands each item to IBanner.bind and
 * routes taps to onItemClick. banner must be assigned before the adapter is used, because every
 * method reads it.
 */
package com.dallavan.wallet.widget.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dallavan.wallet.util.ClickUtil
import java.lang.reflect.ParameterizedType
class BannerAdapter : RecyclerView.Adapter<BannerView.ViewHolder<ViewBinding>>() {
    lateinit var banner: BannerView.IBanner<Any, ViewBinding>

    override fun onBindViewHolder(holder: BannerView.ViewHolder<ViewBinding>, position: Int) {
        if (position < 0 || position >= banner.getItems().size) {
            return
        }
        val item = banner.getItems()[position]

        banner.bind(item, holder.binding)
        holder.binding.root.setOnClickListener {
            // ignore a repeated click on the same view within 500 ms
            val now = System.currentTimeMillis()
            val isFastClick = ClickUtil.lastClickTime != 0L && now - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == it.id
            // The time and id are stored even for an ignored tap, so taps on one view that keep
            // coming under 500 ms apart all stay ignored.
            ClickUtil.lastClickTime = now
            ClickUtil.lastClickViewId = it.id
            if (!isFastClick) {
                banner.onItemClick(item)
            }
        }
    } // onBindViewHolder

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerView.ViewHolder<ViewBinding> {
        val inflater = LayoutInflater.from(parent.context)
        // The binding class is the second type argument the banner gives IBanner.
        val clazz = banner.javaClass.genericInterfaces.filterIsInstance<ParameterizedType>()
            .first { it.rawType == BannerView.IBanner::class.java }.actualTypeArguments[1] as Class<*>
        // Boolean::class.java is the primitive boolean class, which matches the static
        // inflate(LayoutInflater, ViewGroup, boolean) on generated bindings; invoke(null, …) calls
        // it statically.
        val statement = clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, inflater, parent, false)
        val binding = statement as ViewBinding
        return BannerView.ViewHolder(binding)
    } // onCreateViewHolder

    override fun getItemCount(): Int {
        return banner.getItems().size
    }
}
