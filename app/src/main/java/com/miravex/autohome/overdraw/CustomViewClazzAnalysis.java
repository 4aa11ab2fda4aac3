/*
 * Turns the class list that OverDrawManager reports into rows for a floating panel. init registers
 * this object as a listener and asks for a probe at the screen center. outputClazz filters the
 * reported classes and hands them to the panel, and onDestroy unregisters and removes the panel.
 * init acts only once until onDestroy clears the flag. Each row pairs a shortened qualified name
 * with the class's ancestor chain.
 */
package com.miravex.autohome.overdraw;

import android.content.Context;

import com.calbedor.commontools.android.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CustomViewClazzAnalysis implements TraverseClazzListener {

    private Context context;
    private FloatingDisplayPanel panel;

    private boolean isInited;

    public CustomViewClazzAnalysis(Context context) {
        this.context = context;

        panel = new FloatingDisplayPanel();
    }

    public void init(){
        if(!isInited){
            isInited = true;

            // The listener must be registered before the probe, because catchScreenCenter delivers
            // its results synchronously to the listeners present at that moment.
            OverDrawManager.getInstance().addListener(this);

            // Nothing is reported unless OverDrawManager already holds a window captured by
            // openClickIntercept.
            OverDrawManager.getInstance().catchScreenCenter();
        }
    }

    public void onDestroy(){
        OverDrawManager.getInstance().removeListener(this);

        panel.onDestroy();

        isInited = false;
    }

    @Override
    public void outputClazz(List<Class> classList) {

        List<ClazzItem> customViewList = findCustomView(classList);

        // onCreate returns early while the panel is showing, so repeated reports reuse one panel
        // and only replace its list.
        panel.onCreate(context);

        panel.setData(customViewList);

    }

    private List<ClazzItem> findCustomView(List<Class> classList){
        List<ClazzItem> customViewList = new ArrayList<>();

        // The loop runs from the last index down to 1, so rows come out in reverse of the order
        // reported and the entry at index 0 is never examined; a one-element list yields no rows.
        for(int i = classList.size() - 1; i > 0; i--){

            Class clazz = classList.get(i);
            String qualifiedName = clazz.getName();

            // Framework classes are dropped, so rows keep only classes from other packages, with
            // the two package prefixes below stripped from their names.
            if(!qualifiedName.startsWith("com.android") && !qualifiedName.startsWith("android.widget")){
                ClazzItem item = new ClazzItem();
                item.className = qualifiedName.replace("com.calbedor.", "");
                item.className = item.className.replace("com.miravex.autohome.", "");
                item.classParents = makeOutput(clazz);

                customViewList.add(item);
            }
        }
        return customViewList;
    }

    /**
     * Simple names are pushed child-first, skipping View and ViewGroup and stopping at Object,
     * then popped so the outermost ancestor comes first; a class C extending LinearLayout gives
     * "LinearLayout\nC\n".
     */
    private String makeOutput(Class clazz){
        Stack<String> classMap = new Stack<>();
        Class superClazz = clazz.getSuperclass();
        String simpleName = clazz.getSimpleName();

        classMap.push(simpleName);

        while (superClazz != null){
            simpleName = superClazz.getSimpleName();
            if("Object".equals(simpleName)){
                break;
            }
            if("View".equals(simpleName) || "ViewGroup".equals(simpleName)){
                superClazz = superClazz.getSuperclass();
                continue;
            }

            classMap.push(simpleName);
            superClazz = superClazz.getSuperclass();
        }

        StringBuilder append = new StringBuilder();
        while (!classMap.empty()){
            append.append(classMap.pop());
            append.append("\n");
        }
        String output = append.toString();

        if(LogUtils.isDebug) LogUtils.d("ad_pv", "-->" + output);

        return output;
    }

}
