/**
 * Stand-in for the Aliyun VOD player's URL/local-file source (AliyunLocalSource and its builder):
 * a plain holder of the address and title. Reaches nothing outside.
 */
package com.aliyun.vodplayer.media;

/**
 * 本地或网络地址播放源。
 */
public class AliyunLocalSource {

    private final String source;
    private final String title;

    private AliyunLocalSource(AliyunLocalSourceBuilder builder) {
        this.source = builder.source;
        this.title = builder.title;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 播放源构建器。
     */
    public static class AliyunLocalSourceBuilder {

        private String source;
        private String title;

        public AliyunLocalSourceBuilder() {
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(this);
        }
    }
}
