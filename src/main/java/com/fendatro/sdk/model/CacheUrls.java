/*
 * Holds five lists of strings, each set and read as a whole through its own accessor. getSize()
 * and isEmpty() summarise them in different ways. getSize() counts how many positions all five
 * lists can fill together, so it returns 0 as soon as any list is null or empty. isEmpty() is true
 * only when every list is null or empty. Because of this, isEmpty() can be false while getSize()
 * is 0, and callers must choose the check that fits their use.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class CacheUrls {
    /**
     * The fields are package-private and the setters store the given reference. Changes made to a
     * list after setting it are therefore visible through this object.
     */
    List<String> cacheFaces;
    List<String> cacheAdnotifys;
    List<String> cacheBdlogss;
    List<String> cacheImages;
    List<String> cachePosters;

    public List<String> getCacheAdnotifys() {
        return cacheAdnotifys;
    }

    public List<String> getCacheBdlogss() {
        return cacheBdlogss;
    }

    public List<String> getCacheFaces() {
        return cacheFaces;
    }

    public List<String> getCacheImages() {
        return cacheImages;
    }

    public List<String> getCachePosters() {
        return cachePosters;
    }

    public int getSize(){
        // The size is computed only if all five lists are non-null and hold at least one element.
        // Otherwise the method falls through to 0.
        if(cacheFaces!=null&&cacheFaces.size()>0&&cacheAdnotifys!=null&&cacheAdnotifys.size()>0&&
                cacheBdlogss!=null&&cacheBdlogss.size()>0&&cacheImages!=null&&cacheImages.size()>0 &&
                cachePosters!=null&&cachePosters.size()>0){
            // The running minimum picks the shortest list. For example, sizes 3, 5, 2, 4 and 6
            // give min(3,5)=3, then 2, then 2, then 2, so the result is 2.
            int adnotifyMin= Math.min(cacheFaces.size(),cacheAdnotifys.size());
            int bdlogsMin= Math.min(adnotifyMin,cacheBdlogss.size());
            int imageMin= Math.min(bdlogsMin,cacheImages.size());
            int posterMin= Math.min(imageMin,cachePosters.size());
            return posterMin;
        }
        return 0;
    }

    public boolean isEmpty(){
        // One list with at least one element is enough to return false. The method returns true
        // only when each of the five lists is null or has no elements.
        if((cacheFaces!=null&&cacheFaces.size()>=1)||(cacheAdnotifys!=null&&cacheAdnotifys.size()>=1)||(cacheBdlogss!=null&&cacheBdlogss.size()>=1)
                ||(cacheImages!=null&&cacheImages.size()>=1)||(cachePosters!=null&&cachePosters.size()>=1)){
            return false;
        }
        return true;
    }

    public void setCacheAdnotifys(List<String> cacheAdnotifys) {
        this.cacheAdnotifys = cacheAdnotifys;
    }

    public void setCacheBdlogss(List<String> cacheBdlogss) {
        this.cacheBdlogss = cacheBdlogss;
    }

    public void setCacheFaces(List<String> cacheFaces) {
        this.cacheFaces = cacheFaces;
    }

    public void setCacheImages(List<String> cacheImages) {
        this.cacheImages = cacheImages;
    }

    public void setCachePosters(List<String> cachePosters) {
        this.cachePosters = cachePosters;
    }

    @Override
    public String toString() {
        // Each list prints under its own label, with every element followed by a space, and the
        // labels are joined by newlines. A null or empty list prints only its label.
        StringBuilder sb=new StringBuilder();
        sb.append("cacheFaces has ");
        if (cacheFaces!=null) for (String str:cacheFaces) {
            sb.append(str+" ");
        }
        sb.append("\ncacheAdnotifys has ");
        if (cacheAdnotifys!=null) for (String str:cacheAdnotifys) {
            sb.append(str+" ");
        }
        sb.append("\ncacheBdlogss has ");
        if (cacheBdlogss!=null) for (String str:cacheBdlogss) {
            sb.append(str+" ");
        }
        sb.append("\ncacheImages has ");
        if (cacheImages!=null) for (String str:cacheImages) {
            sb.append(str+" ");
        }
        sb.append("\ncachePosters has ");
        if (cachePosters!=null) for (String str:cachePosters) {
            sb.append(str+" ");
        }
        return sb.toString();
    }
}
