package com.lanlatra.novel.modules.index.bean;

import com.lanlatra.novel.sharebean.SimpleNovelBean;

import java.util.List;
import java.util.Objects;

/**
 * A store page of one gender: its banners and the books of its rows (recommend, new, finished, heat).
 */
public class BookstoreBean {

    private List<BookstoreBanner> banners;
    private List<SimpleNovelBean> recommendsNovel;
    private List<SimpleNovelBean> newNovel;
    private List<SimpleNovelBean> classicNovel;
    private List<SimpleNovelBean> heatNovel;

    public List<BookstoreBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<BookstoreBanner> banners) {
        this.banners = banners;
    }

    public List<SimpleNovelBean> getRecommendsNovel() {
        return recommendsNovel;
    }

    public void setRecommendsNovel(List<SimpleNovelBean> recommendsNovel) {
        this.recommendsNovel = recommendsNovel;
    }

    public List<SimpleNovelBean> getNewNovel() {
        return newNovel;
    }

    public void setNewNovel(List<SimpleNovelBean> newNovel) {
        this.newNovel = newNovel;
    }

    public List<SimpleNovelBean> getClassicNovel() {
        return classicNovel;
    }

    public void setClassicNovel(List<SimpleNovelBean> classicNovel) {
        this.classicNovel = classicNovel;
    }

    public List<SimpleNovelBean> getHeatNovel() {
        return heatNovel;
    }

    public void setHeatNovel(List<SimpleNovelBean> heatNovel) {
        this.heatNovel = heatNovel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookstoreBean)) return false;
        BookstoreBean that = (BookstoreBean) o;
        return Objects.equals(banners, that.banners) && Objects.equals(recommendsNovel, that.recommendsNovel)
                && Objects.equals(newNovel, that.newNovel) && Objects.equals(classicNovel, that.classicNovel)
                && Objects.equals(heatNovel, that.heatNovel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(banners, recommendsNovel, newNovel, classicNovel, heatNovel);
    }
}
