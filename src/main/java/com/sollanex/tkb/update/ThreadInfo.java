/*
 * Describes one download range for DownLoadTask: id, URL, inclusive start and end offsets, and
 * bytes already written. It is stored and loaded through ThreadDao, so a download can resume from
 * the saved finished count.
 */
package com.sollanex.tkb.update;

public class ThreadInfo {
    private int id;
    private String url;//下载地址
    private Integer start;//线程开始位置
    private Integer end;//线程结束位置
    private Integer finished;//完成进度

    public ThreadInfo() {
        super();
    }

    public ThreadInfo(int id, String url, Integer start, Integer end, Integer finished) {
        super();
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    /**
     * The getters unbox Integer fields and throw NullPointerException if those fields were never
     * set.
     */
    public int getStart() {
        return start;
    }

    public void setFinished(Integer finished) {
        this.finished = finished;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Bytes of this range already written, which are added to start to pick the resume offset.
     */
    public int getFinished() {
        return finished;
    }

    @Override
    public String toString() {
        return "ThreadInfo [id=" + id + ", url=" + url + ", start=" + start
                + ", end=" + end + ", finished=" + finished + "]";
    }
}
