package com.ralnoro.hls.schedule;

/**
 * Service that manages schedules.
 */
public interface ScheduleService {
}
