package model;

public class AccountInfo {
    public String author;
    public String content;
    public String date;
    public String title;
}
