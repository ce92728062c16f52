/*
 * Creates a repository job for an uploaded SAS program with JobService, checks how its program
 * paths are stored and toggles its run-as-owner flag, then drives ScheduleService through a daily
 * schedule's pause, resume and delete and a weekly schedule whose job is deleted under it. The job
 * returned by createRepositoryJob is what both schedules take through ScheduleJobInfo, and one
 * LsafClient session stays open from logon to logoff.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.JobExistsException;
import com.ralnoro.lsaf.execution.job.JobProgram;
import com.ralnoro.lsaf.schedule.Schedule;
import com.ralnoro.lsaf.schedule.ScheduleDescriptor.ScheduleStatus;
import com.ralnoro.lsaf.schedule.ScheduleJobInfo;
import com.ralnoro.lsaf.schedule.ScheduleService;
import com.ralnoro.lsaf.schedule.ScheduleTrigger;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Jobs and schedules: a job of the repository created and read back, its run-as-owner set, a daily schedule of it created, paused,
 * resumed and deleted, a weekly one created and read once its job is deleted, through the Java API.
 */
class ApiExecutionTest {

	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void repositoryJobAndItsSchedule(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/jobs-" + System.nanoTime();
		Path program = Files.write(dir.resolve("hello.sas"), "data _null_; put 'hello'; run;".getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(folder + "/hello.sas", program.toString(), null, true);

		Job job = new Job(folder + "/hello.job", null, SourceLocation.REPOSITORY);
		job.setPrograms(Collections.singletonList(new JobProgram(folder + "/hello.sas")));
		// The returned job, not the local one, is what the schedules below are built from.
		Job created = LsafClient.getJobService().createRepositoryJob(job, new RepositoryCheckinSpecification("job"), false, false);
		assertEquals(folder + "/hello.sas",
				LsafClient.getJobService().getRepositoryJob(folder + "/hello.job", null).getPrograms().get(0).getPath());
		// the job is not overwritten; a job with relative paths names its program relative to its folder
		assertThrows(JobExistsException.class, () -> LsafClient.getJobService().createRepositoryJob(job,
				new RepositoryCheckinSpecification("job"), true, false));
		// folder + "/hello.sas" lies in this job's folder, so with the fourth argument true it
		// comes back as "./hello.sas".
		Job relative = new Job(folder + "/relative.job", null, SourceLocation.REPOSITORY);
		relative.setPrograms(Collections.singletonList(new JobProgram(folder + "/hello.sas")));
		assertEquals("./hello.sas", LsafClient.getJobService().createRepositoryJob(relative,
				new RepositoryCheckinSpecification("job"), false, true).getPrograms().get(0).getPath());
		// a program of a sibling folder whose name starts with the job folder's name keeps its whole path
		LsafClient.getRepositoryService().createFile(folder + "x/hello.sas", program.toString(), null, true);
		// folder + "x" is a sibling, e.g. /LSAF/Files/jobs-7x next to /LSAF/Files/jobs-7: a string
		// prefix of the path but not its folder, so the path stays absolute.
		Job sibling = new Job(folder + "/sibling.job", null, SourceLocation.REPOSITORY);
		sibling.setPrograms(Collections.singletonList(new JobProgram(folder + "x/hello.sas")));
		assertEquals(folder + "x/hello.sas", LsafClient.getJobService().createRepositoryJob(sibling,
				new RepositoryCheckinSpecification("job"), false, true).getPrograms().get(0).getPath());
		// A new job does not run as its owner until setRunAsOwner turns it on.
		assertFalse(LsafClient.getJobService().getRunAsOwner(folder + "/hello.job"));
		LsafClient.getJobService().setRunAsOwner(folder + "/hello.job", true);
		assertTrue(LsafClient.getJobService().getRunAsOwner(folder + "/hello.job"));

		ScheduleTrigger daily = new ScheduleTrigger();
		daily.setTriggerType(ScheduleTrigger.TriggerType.DAILY);
		// The start lies one day ahead: 24L * 60 * 60 * 1000 = 86,400,000 ms, computed as long
		// from the first factor on.
		daily.setStartDate(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
		daily.setInterval(1);
		daily.setRepeatForever(true);
		ScheduleService schedules = LsafClient.getScheduleService();
		// A schedule created by the administrator starts NORMAL with him as owner.
		Schedule schedule = schedules.createSchedule("daily schedule", "daily run of the job", new ScheduleJobInfo(created), daily);
		assertEquals(ScheduleStatus.NORMAL, schedule.getStatus());
		assertEquals(TestServer.ADMIN_USER, schedule.getOwner());

		schedules.pauseSchedule(schedule.getId());
		// Each state change is read back with getSchedule, not from the schedule object returned
		// at creation.
		assertEquals(ScheduleStatus.PAUSED, schedules.getSchedule(schedule.getId()).getStatus());
		schedules.resumeSchedule(schedule.getId());
		assertEquals(ScheduleStatus.NORMAL, schedules.getSchedule(schedule.getId()).getStatus());
		schedules.deleteSchedule(schedule.getId());
		// After deleteSchedule, scheduleExists answers false for its id.
		assertFalse(schedules.scheduleExists(schedule.getId()));

		// a weekly schedule; once its job is deleted, the job is not available
		ScheduleTrigger weekly = new ScheduleTrigger();
		weekly.setTriggerType(ScheduleTrigger.TriggerType.WEEKLY);
		// Weekly trigger on Mondays, starting at the daily trigger's start date.
		weekly.setDaysOfWeek(EnumSet.of(ScheduleTrigger.DayOfWeek.MON));
		weekly.setStartDate(daily.getStartDate());
		weekly.setRepeatForever(true);
		String weeklyId = schedules.createSchedule("weekly schedule", "weekly run of the job", new ScheduleJobInfo(created), weekly).getId();
		assertEquals(ScheduleTrigger.TriggerType.WEEKLY, schedules.getSchedule(weeklyId).getTrigger().getTriggerType());
		LsafClient.getRepositoryService().delete(folder + "/hello.job");
		// The schedule outlives its job, with status JOB_NOT_AVAILABLE, and the test deletes it
		// itself.
		assertEquals(ScheduleStatus.JOB_NOT_AVAILABLE, schedules.getSchedule(weeklyId).getStatus());
		schedules.deleteSchedule(weeklyId);
	}
}
