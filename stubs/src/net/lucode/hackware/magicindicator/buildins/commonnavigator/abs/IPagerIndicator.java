// Stand-in for MagicIndicator's IPagerIndicator (a view drawn under the titles, following the scroll).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;
import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
