/*
 * Holds one radio program as read from the server's JSON. ProgramListRequest and ProgramRequest
 * fill its public fields, and RadioTransportHelper reads them to build download tasks and extras.
 */
package com.miravex.autohome.business.radio.dataService;

import java.io.Serializable;

public class ProgramEntity implements Serializable {

    public String album_id;
    public String program_id;
    public String program_title;
    public int program_join_num;
    public String program_time_length;
    public String program_file_size;
    public long program_file_size_byte;
    public String program_fileurl;
    public String program_live_time;
    public int program_zan_num;
    public int program_comment_num;
    public String program_create_time;
    public String anchors;  //主播
    public String honoredguest;  //嘉宾
}
