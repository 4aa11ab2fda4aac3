/*
 * Computes the area of the union of axis-aligned rectangles with a sweep over y and a segment tree
 * over the sorted distinct x values. main turns each rectangle into an entering bottom edge and a
 * leaving top edge, and sorts the edges by height. Between consecutive edges it adds the covered x
 * length times the height gap. The tree lives in static arrays, so calls must not overlap.
 */
package com.calbedor.mainlib.business.secondopen;

import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 计算矩形的并集面积，利用到线段树。
 */

public class UnionRectangleCalculation {

 static class Seg implements Comparable<Seg> {
  double l, r, h; //分别表示线段的左右端点(底边左右)和线段的高度(底边所对应的高度)
  int f;          //表示线段的出入 1表示从下往上扫描的时候遇到该线段的下边, -1表示上边.
  public Seg(double l, double r, double h, int f) {
   super();
   this.l = l;
   this.r = r;
   this.h = h;
   this.f = f;
  }
  @Override
  public int compareTo(Seg b) {
   return Double.compare(h, b.h);
  }
 }

 public static double sum[];
 public static int cnt[];  //分别表示矩形覆盖长度的面积和覆盖的次数
 public static Seg seg[];
 public static double x[]; //此处采用离散化后的线段树
 //使用lower_bound使x[k] 大于等于 val.
 public static int lower_bound(double x[], int l, int r, double val) {
  while(l < r) {
   // l + r >> 1 parses as (l + r) >> 1. The search returns the first index whose value is at least
   // val, and every endpoint queried is present in x.
   int mid = l + r >> 1;
   if(x[mid] >= val)  r = mid;
   else  l = mid + 1;
  }
  return l;
 }
 //更新结点值
 public static void pushUp(int l, int r, int o) {
  // Leaf k stands for x[k] to x[k + 1], so a node with a positive count covers x[l] to x[r + 1].
  // Otherwise the node sums its children, and an uncovered leaf is 0.
  if(cnt[o] != 0) sum[o] = x[r + 1] - x[l];
  else if(l == r)  sum[o] = 0;
  else  sum[o] = sum[o << 1] + sum[o << 1 | 1];
 }
 //ql, qr表示操作区间, l, r, o表示线段树下标区间以及编号.
 //当前元素数量最多4*n个空间。
 public static void query(int ql, int qr, int l, int r, int o, int f) {
  if(ql <= l && r <= qr) {
   cnt[o] += f;
   pushUp(l, r, o);
   return;
  }
  int mid = l + r >> 1;
  if(ql <= mid) query(ql, qr, l, mid, o << 1, f);
  if(qr > mid)  query(ql, qr, mid+1, r, o << 1 | 1, f);
  pushUp(l, r, o);
 }

 public static int main(List<Rect> rectList) throws FileNotFoundException, UnsupportedEncodingException {
  int n=rectList.size();
  if(n > 0){
      seg = new Seg[n << 1];
      x = new double[n << 1];
      int p = 0;
      for(int i = 0; i < n; ++i) {
          double x1, y1, x2, y2; //分别表示矩形两个对角顶点的坐标;
          x1 = rectList.get(i).left;
          y1 = rectList.get(i).top;
          x2 = rectList.get(i).right;
          y2 = rectList.get(i).bottom;
          seg[p] = new Seg(x1, x2, y1, 1);
          x[p++] = x1;
          seg[p] = new Seg(x1, x2, y2, -1);
          x[p++] = x2;
      }
      //离散化
      Set <Double> set = new TreeSet<Double>();
      for(double u: x)  set.add(u);
      int m = 0;
      for(double u: set) x[m++] = u;
      //将线段排序
      Arrays.sort(seg);
      //总面积，由于最后节点的右端点没有能够考虑到，所以无需考虑最后节点.
      double res = 0.0;
      sum = new double[m << 2];
      cnt = new int[m << 2];
      for(int i = 0; i < p - 1; ++i) {
          int l = lower_bound(x, 0, m-1, seg[i].l);
          // Subtracting one maps the right endpoint to the last elementary interval. For
          // rectangles [0,10] and [5,20], x is 0, 5, 10, 20, so [5,20] covers leaves 1 to 2.
          int r = lower_bound(x, 0, m-1, seg[i].r) - 1;
          if(l <= r) query(l, r, 0, m-1, 1, seg[i].f);
          res += sum[1]*(seg[i+1].h - seg[i].h);
      }
      return (int) res;
  }
  return 0;
 }
}
