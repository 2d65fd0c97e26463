/*
 * Mutable holder for a book's title, author, url, count and notes. The strings start empty and the
 * count starts at zero. The setters store any value, including null, without checks.
 */
package unnamed;

public final class BookInfo {
        private String title = "";
        private String author = "";
        private String url = "";
        private int count = 0;
        private String notes = "";

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String t) {
            this.title = t;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String u) {
            this.url = u;
        }

        public final int getCount() {
            return this.count;
        }

        public final void setCount(int c) {
            this.count = c;
        }

        public final String getNotes() {
            return this.notes;
        }

        public final void setNotes(String n) {
            this.notes = n;
        }

        public final String getAuthor() {
            return this.author;
        }

        public final void setAuthor(String author) {
            this.author = author;
        }
    }
