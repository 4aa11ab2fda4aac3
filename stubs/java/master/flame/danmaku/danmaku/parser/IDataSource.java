// Stand-in for the danmaku renderer library: where a parser reads its comments from.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();

    void release();
}
