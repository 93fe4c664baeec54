package com.lanlatra.novel.modules.index.bean;

import java.util.Objects;

/**
 * A banner of the store page: its picture and where a tap leads ({@link Path}).
 */
public class BookstoreBanner {

    private String image;
    private Path path;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookstoreBanner)) return false;
        BookstoreBanner that = (BookstoreBanner) o;
        return Objects.equals(image, that.image) && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(image, path);
    }

    /** Where a tap leads: type "http" opens content as a web address, "detail" the book whose id content is. */
    public static class Path {
        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Path)) return false;
            Path that = (Path) o;
            return Objects.equals(type, that.type) && Objects.equals(content, that.content);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, content);
        }
    }
}
