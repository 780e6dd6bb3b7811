/*
 * Supplies the main menu grid with one cell per MainMenuItem in items, each showing an icon and a
 * title. The list starts empty. Cells reuse recycled views and keep their ImageView and TextView
 * in a MenuItemViewHolder stored as the view's tag, so the views are looked up only when a cell is
 * first inflated.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.BaseActivity;

import java.util.ArrayList;

public final class MainMenuAdapter extends BaseAdapter
{
    public Context context = null;
    
    /**
     * Twelve drawable ids, menu0 to menu11, in index order.
     */
    public final int[] iconResIds = new int[] {
        R.drawable.menu0,
        R.drawable.menu1,
        R.drawable.menu2,
        R.drawable.menu3,
        R.drawable.menu4,
        R.drawable.menu5,
        R.drawable.menu6,
        R.drawable.menu7,
        R.drawable.menu8,
        R.drawable.menu9,
        R.drawable.menu10,
        R.drawable.menu11,
    };
    
    public final ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
    
    public MainMenuAdapter(BaseActivity mainActivity)
    {
        context = mainActivity;
        
    }
    
    @Override
    public int getCount()
    {
    return items.size();
    }
    
    /**
     * 获取指定索引的Item对象
     * @param position Item索引
     * @return 一个对应索引的菜单项
     */
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves, so an id matches the same item only while items keeps
        // its order.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MenuItemViewHolder holder = null;
        
        //  判断convertView是否被实例过。如果被实例过表示原有的view仍能使用，此时就不用实例化了
        if (convertView == null)
        {
            //  实例化view并进行初始化
            convertView = LayoutInflater.from(context).
                inflate(R.layout.layout_mainmenu_item, null);
            
            holder = new MenuItemViewHolder();
            //  获取对控件的引用
            holder.icon = (ImageView)convertView.findViewById(R.id.iconView);
            holder.titleView = (TextView)convertView.findViewById(R.id.titleView);
            //  保存控件的引用
            convertView.setTag(holder);
        }
        else
        {
            //  获取保存在View对象中的tag
            holder = (MenuItemViewHolder)convertView.getTag();
        }
        
        //  修改View中的显示内容
        MainMenuItem listItem = items.get(position);
        // Integer.MAX_VALUE marks an item without an icon. Its image is then left unchanged, which
        // in a recycled cell is whatever image that cell last showed.
        if (listItem.iconResId != Integer.MAX_VALUE)
        {
            holder.icon.setImageResource(listItem.iconResId);
        }
        holder.titleView.setText(listItem.title);
        
        return convertView;
    }
}
