package com.melroren.airklass.klass.section.mapping;

import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.curriculum.model.VideoDetail;
import com.melroren.airklass.curriculum.model.VideoSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The [SectionMapper] is converting the array of section, referenced from API response,
 * to meaningful grouping structure of the object instances.
 *
 *
 */
public final class SectionMapper {

    /**
     * Shared single instance; the private constructor keeps callers from creating others.
     */
    public static final SectionMapper instance = new SectionMapper();

    private SectionMapper() {
    }

    /**
     * Parsing the response data organized in flat hierarchy (from API) into
     * hierarchical structure based on [sectionArray].
     */
    public final List<VideoSection> buildSections(
            final List<VideoDetail> responseData,
            final List<KlassDetail.Section> sectionArray,
            final String currentIndex) {

        // One section per entry of sectionArray, kept in the same order. When currentIndex is null
        // or empty, only the first section starts open.
        final List<VideoSection> sections = new ArrayList<>();
        {
            int index=0;

            for (KlassDetail.Section section : sectionArray) {
                sections.add(new VideoSection(
                        section.getId(),
                        section.getTitle(),
                        0,
                        section.getOrder(),
                        new ArrayList<VideoDetail>(),
                        (currentIndex==null || currentIndex.length()==0) && index==0
                ));
                index++;
            }
        }

        // With no sections no video can be placed, so the videos are not scanned.
        if (sections.isEmpty()) return sections;


        for (VideoDetail videoDetail : responseData) {

            // first section whose order matches the chapter of the video
            VideoSection section = null;
            // Linear search on each video. If two sections share an order, the first one wins and
            // the later one stays empty.
            for (VideoSection candidate : sections) {
                if (candidate.getSectionOrder() == videoDetail.getChapter()) {
                    section = candidate;
                    break;
                }
            }

            // A video whose chapter matches no section order is dropped. It is not counted in any
            // duration.
            if (section != null) {
                // Durations add up per section. For example, videos of 120 and 300 in chapter 2
                // give that section 420.
                section.setSectionDuration(section.getSectionDuration()+videoDetail.getDuration());
                // Indices are compared as integers, so "07" matches "7". A non-numeric
                // currentIndex or video index throws NumberFormatException.
                if((currentIndex!=null && currentIndex.length()!=0)
                        && Integer.parseInt(currentIndex)==Integer.parseInt(videoDetail.getIndex())){
                    section.setOpen(true);
                }
                section.addVideo(videoDetail);
            }
        }

        return sections;
    }
}
