// Stand-in for the danmaku renderer library: a cache stuffer for comments whose text has spans.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
